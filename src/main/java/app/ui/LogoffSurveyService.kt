/*
 * Request to the logoff survey service, optionally with an EmptyListener. The service name comes
 * from a decoded string resource, and the reply is parsed into LogOffSurveyResponse. reportError
 * has an empty body, so this class adds no error handling of its own.
 */
package app.ui

import com.ei.webservice.exceptions.WebServiceException

class LogoffSurveyService @JvmOverloads constructor(
    listener: EmptyListener? = null
) : BaseRequest(
    getDecodedString(R.string.WSCA_srv_logoffSurvey),
    listener
) {

    init {
        AppLogger.verbose("LogoffSurveyService cree (constructeur)")
    }

    override fun getResponseType(): TypedResponseParser<LogOffSurveyResponse> {
        return TypedResponseParser<LogOffSurveyResponse>(LogOffSurveyResponse::class.java)
    }

    override fun reportError(e: WebServiceException, service: WebService) {
    }
}
