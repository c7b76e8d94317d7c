package app.ui

import java.io.Serializable

/**
 * The server's check of the OTP sent with a device enrolment (otpCheckResult: status, errorMessage).
 */
class OtpCheckResult(
    var status: Status? = null,
    var errorMessage: String? = null
) : Serializable {

    enum class Status {
        OK,
        KO
    }
}
