package app.ui;

import java.io.IOException;

/**
 * Adds the cookie stored for the URL before sending, then stores each Set-Cookie value of the
 * response separately.
 */
public final class CookieInterceptor2 implements FeatureMenu {
    @Override
    public HttpResponse intercept(FeatureMenu.Chain chain) throws IOException {
        HttpRequest request = chain.request();
        String cookieForUrl = WebCookies.INSTANCE.getCookieForUrl(request.url());
        // No Cookie header is added when nothing is stored for the URL.
        if (cookieForUrl != null) {
            ViewUtils.imageAsset.verbose("Setting cookie");
            request = request.newBuilder().addHeader("Cookie", cookieForUrl).build();
        }
        HttpResponse proceed = chain.proceed(request);
        for (String next : proceed.headers().values("Set-Cookie")) {
            ViewUtils.imageAsset.verbose("Storing cookies");
            WebCookies.INSTANCE.storeCookie(request.url(), next);
        }
        return proceed;
    }
}
