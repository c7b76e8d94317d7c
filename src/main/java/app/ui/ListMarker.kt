/*
 * Closed set of list marker kinds, each identified by a fixed keyValue string.
 */
package app.ui

sealed class ListMarker(override val keyValue: String): KeyedValue {
    object Bullet: ListMarker("BULLET") {}
    object MiddleLetter: ListMarker("MLETTER") {}
    object Letter: ListMarker("LETTER") {}
    object Number: ListMarker("NUMBER") {}
}
