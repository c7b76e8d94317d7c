package app.ui

import java.io.Serializable

/**
 * The answer to a securing request (SecuringRequestResultParser): the transaction to validate,
 * whether its confirmation is shown, the page link to follow and the OTP delivery result.
 */
class SecuringRequestResult : Serializable {
    var transaction: Transaction2? = null
    var isShowTransactionConfirmation: Boolean = false
    var spidLink: Link? = null
    var otpDeliveringResult: OtpDeliveringResult? = null
}
