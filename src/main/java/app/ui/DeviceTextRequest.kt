package app.ui

/**
 * Sends the device and text values as request parameters.
 */
class DeviceTextRequest(device: String, text: String, listener: EmptyListener? = null): BaseRequest(StringProvider.getString(2131887860), listener) {

    init {
        addParameter("device", device)
        addParameter("text", text)
    }

    override val responseType: Parser
        get() = createParser()

    fun createParser(): TypedResponseParser<BaseResponse> {
        return TypedResponseParser(BaseResponse::class.java)
    }

    override val sendRequest: Boolean
        get() = false
}
