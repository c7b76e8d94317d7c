/*
 * Screen configuration reply; version is -1 and screens empty unless filled.
 */
package app.ui

import java.io.Serializable

class ScreenConfig : ResponseData(), Serializable {
    val version = -1f
    val screens = arrayListOf<TitleBlock>()
}
