/*
 * A single-value enum naming the developer mode dialog key.
 */
package app.ui

enum class DeveloperModeDialogKey {
    DEVELOPER_MODE_DIALOG
}
