/*
 * Builds a cancel-style action request to the application endpoint, adding every parameter in the
 * constructor and parsing the reply with OtpDeliveringParser. The web-service version depends on
 * whether the current unique id is push-enrolled, and two extra parameters are sent under names
 * the caller chooses.
 */
package app.ui

import app.ui.DeliveryInfo.DeliveryMethod

class ActionRequest(
        deviceName: String,
        deviceId: String,
        method: DeliveryMethod?,
        action: Action?,
        contactIndexPropertyName: String?,
        contactIndex: String?,
        contactTypePropertyName: String?,
        contactType: String?
) : AbstractSocketRequest(StringResources.getDecodedString(R.string.url_application)) {

    enum class Action {
        CANCEL
    }

    init {
        // Sends "5" when the unique id is enrolled and "3" otherwise.
        addParameter("_wsversion", if (PushEnrolmentFlow.isEnrolled(AuthToken.getUniqueId())) "5" else "3")
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("deviceId", deviceId)
        addParameter("platform", FirebaseTokenSource.getPlatform())
        addParameter("method", method)
        addParameter("action", action)
        addParameter("deviceName", deviceName)

        // Extra parameters whose names are given by the caller
        if (!contactTypePropertyName.isNullOrEmpty()) {
            // The contact type is sent only when its property name is non-empty; a null or empty
            // name drops it even if contactType has a value.
            addParameter(contactTypePropertyName, contactType)
        }
        if (!contactIndexPropertyName.isNullOrEmpty()) {
            addParameter(contactIndexPropertyName, contactIndex)
        }
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = OtpDeliveringParser()
}
