/*
 * Builds the device enrolment call with a fixed "_wsversion" of "5". The constructor turns its
 * arguments into request parameters, and SecurityEnrollmentParser reads the reply.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requête d'enrôlement d'un appareil.
 */
public final class DeviceEnrolmentRequest extends AbstractSocketRequest
{
	public DeviceEnrolmentRequest(@NotNull final String deviceId, @NotNull final String _appVersion, @NotNull final String deviceName, @Nullable final Boolean isDeviceByDefault, @Nullable final String toggleBtnCheckDate, @NotNull final String pin, @Nullable final String pushId, @NotNull final String alea, @NotNull final String enrolmentsToDelete, @NotNull final String enrolmentToDeleteDeviceId, @NotNull final String enrolmentToDeleteDeviceName, @NotNull final String clientPublicKey, @NotNull final String clientPublicKeyHash, @NotNull final DeliveryInfo.DeliveryMethod method, @NotNull final String num, @NotNull final String date, @NotNull final String code, @NotNull final String deb)
	{
		super(EncodedStringLoader.getDecodedString(R.string.DD));

		addParameter("_wsversion", "5");
		addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
		addParameter("deviceId", deviceId);
		addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
		// The delivery method is passed as the enum value itself, not as a string.
		addParameter("method", method);
		addParameter("applicationVersion", _appVersion);
		addParameter("deviceName", deviceName);
		addParameter("toggleBtnCheckDate", toggleBtnCheckDate);
		// A null isDeviceByDefault is sent as "false", so only Boolean.TRUE yields "true".
		addParameter("isDeviceByDefault", Boolean.TRUE.equals(isDeviceByDefault) ? "true" : "false");
		addParameter("pin", pin);
		// pushId is optional and is left out of the request entirely when null, unlike
		// toggleBtnCheckDate, which is added whatever its value.
		if (pushId != null)
			addParameter("pushId", pushId);
		addParameter("alea", alea);
		addParameter("enrolmentsToDelete", enrolmentsToDelete);
		addParameter("enrolmentToDeleteDeviceId", enrolmentToDeleteDeviceId);
		addParameter("enrolmentToDeleteDeviceName", enrolmentToDeleteDeviceName);
		addParameter("clientPublicKey", clientPublicKey);
		addParameter("clientPublicKeyHash", clientPublicKeyHash);
		// Here the caller supplies the parameter names themselves: num is the key for the value
		// date, and code is the key for deb.
		addParameter(num, date);
		addParameter(code, deb);
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new SecurityEnrollmentParser();
	}
}
