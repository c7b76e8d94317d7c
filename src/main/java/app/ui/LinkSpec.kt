/*
 * Holds a link label with line limits and an item template.
 */
package app.ui

data class LinkSpec(
    val label: String,
    val minLines: Int,
    val maxLines: Int = -1,
    @JvmField var style: SpidItem.ItemTemplate = SpidItem.ItemTemplate.DEFAULT
)
