/*
 * Lists the named font styles as an enum nested in an interface.
 */
package app.ui

interface FontConstants {
    enum class FontStyle {
        DEFAULT,
        REGULAR,
        MEDIUM,
        BOLD,
        ITALIC,
        LIGHT,
        SEMIBOLD,
        ARIAL_BOLD,
    }
}
