/*
 * Request whose URL is the constructor's first argument as given. It carries an Origin header and
 * a JSON content type, and sends a UTC timestamp, an origin value and tracking entries renamed
 * through AnalyticsParams as parameters. When federation is enabled and the session environment
 * has a federation, the origin parameter gains a suffix with the federation code. buildRequest
 * parses the stored url string on its own.
 */
package app.ui;

import com.cm_prod.bad.R;
import okhttp3.HttpUrl;

import kotlin.jvm.internal.Intrinsics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class OriginHeadersRequest extends BaseRequest {
    public OriginHeadersRequest(String messagingProfileId, Map<String, String> trackingMap) {
        super(messagingProfileId, null);
        Intrinsics.checkNotNullParameter(messagingProfileId, "");
        Intrinsics.checkNotNullParameter(trackingMap, "");
        String baseOrigin = EncodedStringLoader.getDecodedString(R.string.origin_headers_request_base_origin);

        // The trailing slash is dropped so that the suffix added below does not produce a double
        // slash.
        String origin = StringUtils
                .removeSuffix(baseOrigin, (CharSequence) "/");
        this.addHeader("Origin", origin);
        this.addHeader("Content-Type", "application/json");

        // Format the date to the required format
        final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The timestamp has millisecond precision and a literal Z, and is always in UTC whatever
        // the device's time zone.
        final String formattedDate = sdf.format(new Date());

        // Add the formatted date to the "oc" parameter
        addParameter("oc", formattedDate);

        if (FeatureFlags.isFederationEnabled()) {
            UserProfile env = SessionManager2.getEnvironment();
            if (env != null) {
                Federation federation = env.getFederation();
                if (federation != null) {
                    int fedCode = federation.getCode();
                    // Example: code 12 turns origin X into X/cm-12. The Origin header set above
                    // keeps the plain value.
                    origin = origin + "/cm-" + fedCode;
                }
            }
        }

        addParameter("origin", origin);

        // Add the analytics channel to the parameters
        Map<String, String> tmpMap = trackingMap;
        // The default APPS channel is added only when the tracking map has no env_channel key, and
        // it is sent under that key's mapped name.
        if (!tmpMap.containsKey("env_channel")) {
            addParameter(AnalyticsParams.INSTANCE.getParametersMapping().get("env_channel"), "APPS");
        }

        // Keys without a mapping are dropped, and LinkedHashMap keeps the caller's iteration
        // order.
        Map<String, String> filteredMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
            String key = entry.getKey();
            if (AnalyticsParams.INSTANCE.getParametersMapping().containsKey(key)) {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : filteredMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each kept key is sent under its mapped parameter name.
            addParameter(AnalyticsParams.INSTANCE.getParametersMapping().get(key), value);
        }
    }

    public DefaultResponseParser createPayload() {
        return new DefaultResponseParser();
    }

    @Override
    public Parser getResponseType() {
        return (Parser) createPayload();
    }

    @Override
    public HttpUrl buildRequest() {
        HttpUrl.Companion companion = HttpUrl.Companion;

        String requestUrl = url;
        Intrinsics.checkNotNullExpressionValue(requestUrl, "");
        return companion.parse(requestUrl);
    }
}
