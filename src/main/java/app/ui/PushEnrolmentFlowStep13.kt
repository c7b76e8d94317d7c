/*
 * Only an ErrorResult with return code 20001 is rebuilt. Every other result, including errors with
 * other codes, is returned as the same instance.
 */
package app.ui

// Replaces the message of a 20001 error with a text naming the security method
internal class PushEnrolmentFlowStep13(
    private val id: String?
) : Function1<ApiResult, ApiResult> {

    override fun invoke(d: ApiResult): ApiResult {
        var result = d
        if (d is ErrorResult && d.returnCode == 20001) {
            // Only the code and the new message go to the constructor, so the original throwable
            // is not passed along. The description is the OTP name for SECURITY_PUSH_REGISTRATION,
            // the push name for SECURITY_IN_APP_PUSH, and the OTP name for a null or any other id.
            // The error tips text is added in every case.
            result = ErrorResult(
                returnCode = d.returnCode,
                returnMessage = StringTemplate.ofResource(R.string.spid_method_error_messages)
                    .put(
                        "description",
                        StringResources.getDecodedString(
                            when (id) {
                                "SECURITY_PUSH_REGISTRATION" -> R.string.spid_otp_security_choice_name
                                "SECURITY_IN_APP_PUSH" -> R.string.spid_push_security_choice_name
                                else -> R.string.spid_otp_security_choice_name
                            }
                        )
                    )
                    .put("tips", StringResources.getDecodedString(R.string.spid_error_tips))
                    .toString()
            )
        }
        return result
    }
}
