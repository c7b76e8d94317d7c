/*
 * Enumerates one event kind and has no fields or methods.
 */
package app.ui

enum class WelcomeEvent {
    WELCOME_USER
}
