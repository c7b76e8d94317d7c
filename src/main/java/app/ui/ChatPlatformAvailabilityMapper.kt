/*
 * Maps an availability result to a SuccessResult holding a Boolean. On success it also records the
 * response's platform in SecurePreferences under the chat-id key.
 */
package app.ui

internal object ChatPlatformAvailabilityMapper : Function1<ApiResult, ApiResult> {
    override fun invoke(result: ApiResult): ApiResult {

        return when (result) {
            is ErrorResult -> SuccessResult(false)

            is SuccessResult -> {
                val availability = result.response as? AvailabilityInfo

                // This also runs when the cast fails, in which case a null platform is passed to
                // put.
                SecurePreferences.put("GENESYS_CHAT_ID", availability?.platform)

                SuccessResult(availability?.available ?: false)
            }

            else -> result
        }
    }
}
