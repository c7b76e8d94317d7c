/*
 * A request that sends a device and a text as two parameters. It parses the reply into a plain
 * BaseResponse.
 */
package app.ui

import com.cm_prod.bad.R

class DeviceTextRequest(device: String, text: String, listener: EmptyListener? = null): BaseRequest(EncodedStringLoader.getDecodedString(R.string.device_text_request_path), listener) {

    /**
     * Parameters are added in construction, so they are already set before the request is sent.
     */
    init {
        addParameter("device", device)
        addParameter("text", text)
    }

    override fun getResponseType(): Parser<*> = createParser()

    fun createParser(): TypedResponseParser<BaseResponse> {
        return TypedResponseParser(BaseResponse::class.java)
    }

    /**
     * The parameters are not sent as a JSON body.
     */
    override fun useJsonBody(): Boolean = false
}
