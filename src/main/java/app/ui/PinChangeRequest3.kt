/*
 * Carries a unique id together with the new PIN code to set.
 */
package app.ui

data class PinChangeRequest3(
  val uniqueId: String,
  val newPinCode: String
)
