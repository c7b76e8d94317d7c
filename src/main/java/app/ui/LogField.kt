/*
 * Pairs each log field with its marker key; the enum is private to this file.
 */
package app.ui

private enum class LogField(val key: String) {
    DESCRIPTION("-_DESCRIPTION_-"),
    LEVEL("-_LEVEL_-"),
    RETURN_CODE("-_RETURN_CODE_-")
}
