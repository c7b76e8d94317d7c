/*
 * An OkHttp interceptor that attaches the stored cookie for each request's URL before sending it.
 * It also saves every Set-Cookie header from the response against that same URL.
 */
package app.ui;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import java.io.IOException;

public final class CookieInterceptor2 implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String cookieForUrl = WebCookies.INSTANCE.getCookieForUrl(request.url());
        // The Cookie header is added only when the store has a value for this URL, so the request
        // is otherwise left unchanged.
        if (cookieForUrl != null) {
            ViewUtils.imageAsset.verbose("Setting cookie");
            request = request.newBuilder().addHeader("Cookie", cookieForUrl).build();
        }
        Response proceed = chain.proceed(request);
        // Each Set-Cookie header is stored separately, so a response with three of them calls
        // storeCookie three times.
        for (String next : proceed.headers().values("Set-Cookie")) {
            ViewUtils.imageAsset.verbose("Storing cookies");
            WebCookies.INSTANCE.storeCookie(request.url(), next);
        }
        return proceed;
    }
}
