/*
 * Carries a unique id with a PIN code, and the code is exposed to Java as a plain field.
 */
package app.ui

data class PinCredentials(
  val uniqueId: String,
  @JvmField val pinCode: String
)
