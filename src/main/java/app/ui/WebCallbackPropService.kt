/*
 * Socket request that loads web callback properties. The constructor fixes the parameters: site
 * code, optional schedule code and origin, six days of opening hours in 60-minute intervals, and a
 * callback limit flag. onParse fills a WebCallbackParser through BundleHelper and, on success,
 * posts the parsed result to the listener on publishHandler.
 */
package app.ui

import org.xml.sax.InputSource

class WebCallbackPropService(
    serviceName: String = getDecodedString(R.string.web_callback_prop_service_string),
    origin: String?,
    dcListener: WebCallbackListener? = null
) : AbstractSocketRequest (serviceName, dcListener) {

    @JvmField
    var listener: WebCallbackListener? = null

    init {
        // The constructor listener is stored in this public field, which can be replaced later to
        // redirect the notification.
        listener = dcListener
        AppLogger.verbose("WebCallbackGetPropService cree (constructeur)")
        addParameter("_wsversion","1")
        addParameter("codeSite", getDecodedString(R.string.socket_DC_ID_SITE))
        val codeDefinitionHoraires = getDecodedString(R.string.DC_CODE_DEFINITION_HORAIRES)
        // The schedule code is sent only when its decoded resource is not blank.
        codeDefinitionHoraires.takeIf { !it.isBlank() }?.let {
            addParameter("codeDefinitionHoraires", codeDefinitionHoraires)
        }

        origin?.let {
            addParameter("origin", origin)
        }

        // This value is passed as an Int while the neighbouring parameters are strings.
        addParameter("nbDaysForOpeningHours",6)
        addParameter("nbMinuteInterval","60")
        addParameter("limiteNbRappel","true")
    }
    /**
     * Parse response from server
     */
    override fun onParse(inputSource: InputSource): Boolean {
        AppLogger.verbose("parseReponse() : creation de WebCallbackPropertiesParser")
        val respWebCallback: WebCallbackParser = WebCallbackParser()
        // BundleHelper.parse fills respWebCallback in place; its Boolean alone decides whether the
        // listener hears anything.
        val result : Boolean = BundleHelper.parse(inputSource, respWebCallback, this)
        return if (result) {
            // Notify the listener of the service
            publishHandler.post(Runnable { listener?.onWebCallbackLoaded(respWebCallback.webCallback) })
            true
        } else {
            false
        }
    }

    /**
     * Create an instance of parser for response
     */
    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = WebCallbackParser()

    /**
     * Each call builds a new WebCallbackParser via createResponse, so callers never share parser
     * state.
     */
    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

}
