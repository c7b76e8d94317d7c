/*
 * Serializable flag recording whether the user is currently authenticated.
 */
package app.ui

import java.io.Serializable

data class AuthState (
        val isAuthenticated : Boolean
) : Serializable {
}
