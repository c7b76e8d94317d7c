/*
 * Enumerates the two login methods: password and fingerprint.
 */
package app.ui

enum class LoginMethod {
    PASSWORD, FINGERPRINT
}
