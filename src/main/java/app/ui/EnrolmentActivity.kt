package app.ui

/**
 * PIN step of the device enrolment, opened by [SecurePinActivity.SecurityNavigator.openEnrolment]:
 * the PIN explanation, then the new PIN typed twice; the launching bundle comes back with
 * EXTRA_PIN_CODE added (PinCodeFormFragment).
 */
class EnrolmentActivity : SecurePinActivity(PinInfoFragment::class.java)
