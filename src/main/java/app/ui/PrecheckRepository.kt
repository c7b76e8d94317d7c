package app.ui

/**
 * Pre-check of an authorisation request (OAuth2 or app link): the server says which client asks,
 * for which rights, and how the user must authenticate (AuthorizationRequest).
 */
class PrecheckRepository : CacheManager() {

    /**
     * Deep-link parameters go to the pre-check service as they are.
     */
    fun precheckStream(parameters: HashMap<String?, Any?>?): CachedRequest =
        CachedRequest(StreamKey("PRECHECK_STREAM_ID" + parameters?.values), PrecheckRequest(parameters).events)

    /**
     * A failed pre-check still answers with an AuthorizationRequest, carrying the error code and
     * message, so the OAuth result screen can report it to the user.
     */
    fun precheckWithErrorMapping(parameters: HashMap<String, Any>?): CachedRequest {
        val events = PrecheckRequest(parameters?.let { HashMap<String?, Any?>(it) }).events.map { result ->
            if (result is ErrorResult) {
                SuccessResult(AuthorizationRequest().apply {
                    returnCode = if (result.returnCode == ApiResponse.SUCCESS_CODE) ApiResponse.UNINITIALIZED_CODE else result.returnCode
                    message = result.returnMessage
                    error = result.returnCode.toString()
                    errorDescription = result.returnMessage
                })
            } else {
                result
            }
        }
        return CachedRequest(StreamKey("OAUTH_PRECHECK_STREAM_ID" + parameters?.values), events)
    }

    private class PrecheckRequest(parameters: HashMap<String?, Any?>?) :
        BaseRequest(EncodedStringLoader.getDecodedString(R.string.re_path_identity_precheck)) {

        init {
            parameters?.forEach { (key, value) -> if (key != null) addParameter(key, value) }
        }

        override fun getResponseType(): Parser<out Payload> = TypedResponseParser(AuthorizationRequest::class.java)

        override fun isSynchronous(): Boolean = false
    }
}
