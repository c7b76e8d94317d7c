/*
 * Reads a string theme attribute by styleable index from a given theme.
 */
package app.ui

interface ThemeAttributes2 {

    fun getStringAttr(index: Int, themeId: Int): String?

}
