/*
 * Reply data holding the password change date as text, readable but not settable outside the
 * class.
 */
package app.ui

class PasswordChangeInfo : ResponseData() {
    var password_changed_date: String? = null
        private set
}
