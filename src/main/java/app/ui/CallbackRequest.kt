/*
 * Data for the callback feature: an optional plain phone number and two optional PhoneInfo
 * entries. It also carries a mutable web-callback flag that starts as false.
 */
package app.ui

data class CallbackRequest(@JvmField val phoneNumber: String? = null, val specialPhoneNumber: PhoneInfo? = null, val specialPhoneNumberAuthenticated: PhoneInfo? = null, var hasWebCallback: Boolean = false) : ResponseData()
