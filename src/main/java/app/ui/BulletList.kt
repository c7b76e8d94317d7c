/*
 * Keeps list items with a marker style; its factory maps zero-based index 27 to "28", "b" or "B",
 * and bullets to null.
 */
package app.ui

class BulletList(
    list: MutableList<String>,
    val style: ListMarker
) : ValueHolder<MutableList<String>>(list) {

    fun getMarkerFactory(): (Int) -> String? = when (style) {
        is ListMarker.Number -> { index -> "${index + 1}" }
        is ListMarker.Letter -> { index -> "${'a' + (index % 26)}" }
        is ListMarker.MiddleLetter -> { index -> "${'A' + (index % 26)}" }
        is ListMarker.Bullet -> { _ -> null }
    }
}
