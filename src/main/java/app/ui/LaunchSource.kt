/*
 * Launch origin carried as the EXTRA_STARTED_FROM extra through the card flow.
 */
package app.ui

enum class LaunchSource {
    MENU,
    SCIM
}
