/*
 * Lists the four ways a user can authenticate.
 */
package app.ui

enum class AuthMethod {
    PASSWORD, PINCODE, BIOMETRICS, TICKET
}
