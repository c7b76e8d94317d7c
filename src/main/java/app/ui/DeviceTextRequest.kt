package app.ui

/**
 * Sends the device and text values as request parameters.
 */
class DeviceTextRequest(device: String, text: String, listener: EmptyListener? = null): BaseRequest(EncodedStringLoader.getDecodedString(2131887860), listener) {

    init {
        addParameter("device", device)
        addParameter("text", text)
    }

    override fun getResponseType(): Parser<*> = createParser()

    fun createParser(): TypedResponseParser<BaseResponse> {
        return TypedResponseParser(BaseResponse::class.java)
    }

    override fun useJsonBody(): Boolean = false
}
