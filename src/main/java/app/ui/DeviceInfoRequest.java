/*
 * Non-cacheable request that reports device and app details to a resource-defined path, and parses
 * the reply into an UpdateHolder. The constructor adds the web-service version, the SPID version,
 * the app version name, the OS release and the device model as parameters.
 */
package app.ui;

import android.os.Build;
import com.cm_prod.bad.R;

public final class DeviceInfoRequest extends CacheableRequest {
    public DeviceInfoRequest() {
        super(EncodedStringLoader.getDecodedString(R.string.device_info_request_path), null);
        String appVersion = ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext());

        addParameter("_wsversion", 1);
        addParameter("spid_version", BundleHelper.getSpidInfo().getVersion());
        addParameter("_appversion", appVersion);
        addParameter("osversion", Build.VERSION.RELEASE);

        addParameter("device", Build.MODEL);
    }

    public TypedResponseParser<UpdateHolder> createResponse() {
        TypedResponseParser.Companion companion = TypedResponseParser.Companion;
        return new TypedResponseParser<>(UpdateHolder.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
