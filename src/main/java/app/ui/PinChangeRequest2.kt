/*
 * Holds the values for a PIN change: an id with the old and new codes.
 */
package app.ui

data class PinChangeRequest2(
    val uniqueId: String,
    val oldPinCode: String,
    val newPinCode: String
)
