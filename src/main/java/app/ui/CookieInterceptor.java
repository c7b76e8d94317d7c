/*
 * OkHttp interceptor that fills the Cookie header with the stored cookies for the request URL,
 * plus an extra cookie read from SecurePreferences. SpidContext.fromDeeplink decides which
 * preference key the extra cookie comes from. When both sources give null, the request goes on
 * unchanged.
 */
package app.ui;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public final class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Look up the stored cookies for the request URL
        String cookiesFlatten = WebCookies.INSTANCE.getCookieForUrl(request.url());

        // Retrieve additional cookie
        String additionalCookie;
        // Both preference reads default to null when nothing is stored.
        if (SpidContext.fromDeeplink) {
            additionalCookie = SecurePreferences.getValue("com.e_i.bad.ADDITIONAL_DEEPLINK_COOKIE", TypeToken.get(String.class), null);
        } else {
            additionalCookie = SecurePreferences.getValue("com.e_i.bad.ADDITIONAL_COOKIE", TypeToken.get(String.class), null);
        }

        // Merge cookies if both are present
        String finalCookieHeader;
        // Example: the stored value "a=1" plus the extra "b=2" gives "a=1; b=2". The extra cookie
        // alone gives "b=2".
        if (!TextUtils.isEmpty(additionalCookie) && !TextUtils.isEmpty(cookiesFlatten)) {
            // Combine both cookies if they are not empty
            finalCookieHeader = cookiesFlatten + "; " + additionalCookie;
        } else if (!TextUtils.isEmpty(additionalCookie)) {
            finalCookieHeader = additionalCookie;
        } else {
            // An empty stored value still reaches the header, because only null is skipped below.
            finalCookieHeader = cookiesFlatten;
        }
        if (finalCookieHeader != null) {
            Logger.Log2.verbose("Setting cookie");
            // header replaces any Cookie header already on the request.
            request = request.newBuilder().header("Cookie", finalCookieHeader).build();
        } else {
            Logger.Log2.verbose("no cookie to update");
        }

        return chain.proceed(request);
    }
}
