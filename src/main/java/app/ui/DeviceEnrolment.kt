/*
 * Immutable record of one device enrolment: its codes, its OTP delivery result, and the enrolment
 * and device it replaces.
 */
package app.ui

data class DeviceEnrolment(
    val uniqueId: String,
    val deviceName: String,
    val otpCode: String,
    val pinCode: String,
    val enrolmentForUserToReplace: String,
    val deviceIdToReplace: String,
    val deviceNameToReplace: String,
    val otpDeliveringResult: OtpDeliveringResult,
    val isDeviceByDefault: Boolean
)
