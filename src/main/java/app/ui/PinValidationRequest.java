/*
 * Validates a transaction for a device. The constructor sends the device and validation fields,
 * and the reply goes through TransactionResultParser, which keeps the return code and message.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requête de validation du code PIN.
 */
public final class PinValidationRequest extends AbstractSocketRequest
{
	public PinValidationRequest(@NotNull final String flowId, @NotNull final String deviceId, @NotNull final String transactionValidationId, @NotNull final String random, @Nullable final String randomPush, @NotNull final String validationToken)
	{
		super(EncodedStringLoader.getDecodedString(R.string.CZ));

		// "_wsversion" is "5" for a flow that PushEnrolmentFlow supports, otherwise "3".
		addParameter("_wsversion", PushEnrolmentFlow.Companion.isSupportedVersion(flowId)? "5" : "3");
		addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("deviceId", deviceId);
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		addParameter("transactionValidationId", transactionValidationId);
		addParameter("random", random);
		// randomPush is nullable and is sent only when present, so a null value leaves the
		// "randomPush" key out of the request.
		if (randomPush != null)
		{
			addParameter("randomPush", randomPush);
		}
		addParameter("validationToken", validationToken);
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new TransactionResultParser();
	}
}
