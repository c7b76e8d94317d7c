package app.ui

/**
 * Data class equality compares both the identifier and the new PIN.
 */
data class PinChangeRequest(
  val uniqueId: String,
  val newPinCode: String
)
