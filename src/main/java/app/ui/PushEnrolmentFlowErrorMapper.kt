/*
 * In debug builds an ErrorResult is rebuilt with return code 20002 and a fixed debug message,
 * keeping its throwable. Every other result, and every result in other builds, passes through
 * unchanged.
 */
package app.ui

object PushEnrolmentFlowErrorMapper : Function1<ApiResult, ApiResult> {

    override fun invoke(result: ApiResult): ApiResult {
        if (result is ErrorResult && FeatureFlags.isDebugBuild()) {
            fun getDecodedString(res: Int) = StringResources.getDecodedString(res)
            return ErrorResult(
                result.throwable, 20002,
                getDecodedString(R.string.spid_push_debug_auth_error_message)
            )
        } else {
            return result
        }
    }
}
