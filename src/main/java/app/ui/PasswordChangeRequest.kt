/*
 * Carries the old password, the new password twice, and a flag that defaults to false.
 */
package app.ui

data class PasswordChangeRequest(val old_pwd: String, val new_pwd1: String,
                            val new_pwd2: String,val sviEnabled:Boolean=false)
