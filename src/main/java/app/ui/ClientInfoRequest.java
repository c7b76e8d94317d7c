package app.ui;

import android.os.Build;

import org.jetbrains.annotations.Nullable;

/**
 * Requête GET transmettant les informations du client (version, plateforme, OS, nombre de connexions).
 */
public final class ClientInfoRequest extends CacheableRequest
{
	public ClientInfoRequest(@Nullable ThemeAttributes2 preferencesImplPreferences)
	{
		// The URL is read from string attribute 25, with a default that depends on
		// FeatureFlags.isYoungContract(). Null preferences give a null URL.
		super(preferencesImplPreferences != null ? preferencesImplPreferences.getStringAttr(25, FeatureFlags.isYoungContract() ? ContractType.YOUNG.getMainTheme() : ContractType.PAR.getMainTheme()) : null, null);

		addParameter("_appversion", ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()));
		addParameter("_platform", FirebaseTokenSource.INSTANCE.getPlatform());
		// For example, SDK_INT 33 is sent as "33.0.0".
		addParameter("_osversion", Build.VERSION.SDK_INT+".0.0");
		// The login count is sent boxed as an Integer.
		addParameter("_logincount", Integer.valueOf(CredentialRepository.instance.getLoginCount()));
	}

	@Override
	public TypedResponseParser<MenuListResponse> getResponseType()
	{
		return new TypedResponseParser<>(MenuListResponse.class);
	}

	@Override
	public WebService.HttpMethod getHttpMethod()
	{
		return WebService.HttpMethod.GET;
	}
}
