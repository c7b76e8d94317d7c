/*
 * Builds the device activation call. The endpoint comes from an encoded string resource, the
 * constructor adds the device, push and validation fields as parameters, and the reply goes to
 * TransactionResultParser, which keeps only the return code and message.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;

/**
 * Requête d'activation d'un appareil.
 */
public final class DeviceActivationRequest extends AbstractSocketRequest
{
	public DeviceActivationRequest(@NotNull final String flowId, @NotNull final String deviceId, @NotNull final String _appVersion, @NotNull final String pushId, @NotNull final String transactionValidationId, @NotNull final String random, @NotNull final String validationToken)
	{
		super(EncodedStringLoader.getDecodedString(R.string.DC));

		// The protocol version depends on the flow: "5" when PushEnrolmentFlow supports flowId,
		// otherwise "3".
		addParameter("_wsversion", PushEnrolmentFlow.Companion.isSupportedVersion(flowId)? "5" : "3");
		addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("deviceId", deviceId);
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		addParameter("applicationVersion", _appVersion);
		addParameter("pushId", pushId);
		addParameter("transactionValidationId", transactionValidationId);
		addParameter("random", random);
		addParameter("validationToken", validationToken);
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new TransactionResultParser();
	}
}
