package app.ui

import java.io.Serializable

/**
 * The enrolmentResult of a device enrolment (SecurityEnrollmentParser): the user's secret key,
 * encrypted with the device's public key, its hash, and the check of the OTP sent with it.
 */
class EnrolmentResult(
    var secretKey: String? = null,
    var secretKeyHash: String? = null,
    var otpCheckResult: OtpCheckResult? = null
) : Serializable
