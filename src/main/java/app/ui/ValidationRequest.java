/*
 * Sends a device validation call at version "6", and EnrolmentStatusHandler reads the reply.
 */
package app.ui;

import androidx.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

/**
 * Requête de validation d'un appareil.
 */
public final class ValidationRequest extends AbstractSocketRequest
{
	public ValidationRequest(@NotNull final String deviceId, @Nullable final String alea)
	{
		super(EncodedStringLoader.getDecodedString(R.string.DB));

		addParameter("_wsversion", "6");
		addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("deviceId", deviceId);
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		// alea is nullable, yet unlike the optional fields of the other requests here it is added
		// without a null check.
		addParameter("alea", alea);
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new EnrolmentStatusHandler();
	}
}
