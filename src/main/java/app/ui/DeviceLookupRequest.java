/*
 * Looks up a device by its deviceId through a PlainWebService call at version "5", and
 * SecurityPinUpdateInitParser reads the reply.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;

/**
 * Requête de recherche d'un appareil.
 */
public final class DeviceLookupRequest extends PlainWebService
{
	public DeviceLookupRequest(@NotNull final String deviceId)
	{
		super(EncodedStringLoader.getDecodedString(R.string.DE));

		// The version and application code are fixed, so only deviceId varies between calls.
		addParameter("_wsversion", "5");
    	addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		addParameter("deviceId", deviceId);
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new SecurityPinUpdateInitParser();
	}
}
