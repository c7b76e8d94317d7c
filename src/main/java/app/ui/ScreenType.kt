/*
 * Enumerates two screen kinds: an account screen and a home screen.
 */
package app.ui

enum class ScreenType {

    ACCOUNT_SCREEN,

    HOME_SCREEN
}
