package app.ui

/**
 * New PIN step of the PIN change, opened by [SecurePinActivity.SecurityNavigator.openPinChange]:
 * the new PIN typed twice; the launching bundle comes back with EXTRA_PIN_CODE added.
 */
class SecurityFormActivity2 : SecurePinActivity(PinCodeFormFragment::class.java)
