/*
 * A serializable single-method callback, so it can be stored in fragment arguments.
 */
package app.ui

import java.io.Serializable

interface PageNavigator : Serializable {
    fun goToNextPage()
}
