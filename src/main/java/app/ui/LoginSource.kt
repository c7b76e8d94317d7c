/*
 * Selects which login flow LoginActivity2 runs; WEB is the default mode in startForResult.
 */
package app.ui

enum class LoginSource {
    LOGIN,
    IN_APP,
    WEB
}
