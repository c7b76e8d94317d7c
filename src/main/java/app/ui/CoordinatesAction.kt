/*
 * Each case holds an action string and an optional origin; CHECK has none.
 */
package app.ui

enum class CoordinatesAction(val action: String, val origin: String? = null) {
    CHECK("check"),
    UPDATE_FROM_LOGIN("update-coordinates", "login"),
    UPDATE_FROM_MOBILE_CONFIRMATION("update-coordinates", "mobile-confirmation")
}
