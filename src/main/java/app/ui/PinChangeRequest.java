/*
 * Sends a new PIN for a device together with the transaction validation fields.
 * TransactionResultParser keeps only the return code and message of the reply.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;

/**
 * Requête de changement du code PIN.
 */
public final class PinChangeRequest extends PlainWebService
{
	public PinChangeRequest(@NotNull final String flowId, @NotNull final String deviceId, @NotNull final String newPin, @NotNull final String transactionValidationId, @NotNull final String random, @NotNull final String validationToken)
	{
		super(EncodedStringLoader.getDecodedString(R.string.CV), null);

		// As in activation, "_wsversion" is "5" when PushEnrolmentFlow supports flowId and "3"
		// otherwise, so an unsupported flow sends "3".
		addParameter("_wsversion", PushEnrolmentFlow.Companion.isSupportedVersion(flowId)? "5" : "3");
		addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		addParameter("deviceId", deviceId);
		addParameter("newPin", newPin);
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
