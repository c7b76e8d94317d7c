/*
 * Serializable holder for a form item's layout id and display texts.
 */
package app.ui

import java.io.Serializable

data class FormItemData(
    var layoutId: Int?,
    var title: String?,
    var watermark: String?,
    var description: String?,
) : Serializable
