/*
 * OkHttp interceptor that copies the stored cookies for the request URL into the Cookie header,
 * replacing any existing one. A null or blank value leaves the request unchanged.
 */
package app.ui;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;

public final class SessionCookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(
                chain, "");
        Request request = chain.request();
        String cookie = WebCookies.INSTANCE.getCookieForUrl(request.url());
        if (cookie != null && !StringUtils.isBlank((CharSequence) cookie)) {
            Logger.Log2.verbose("Setting cookie");
            request = request.newBuilder().header(
                    "Cookie",
                    cookie).build();
        }
        // The request proceeds whether or not a cookie was set.
        return chain.proceed(request);
    }
}
