/*
 * Supplies OkHttp clients through the nested ClientFactory: a lazily built default client, and a
 * pinned client that is rebuilt whenever a different pin map is passed. Both come from
 * buildClient, which adds a cookie interceptor and optional certificate pins, sets a 20 s connect
 * timeout and 40 s read and write timeouts, and uses a pool of up to 5 idle connections kept for 2
 * s. The cached clients live in static fields shared by every caller in the process. The
 * interface's default onAttachActivity forwards to attach, which does nothing.
 */
package app.ui;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public interface HttpClients {
    default void onAttachActivity(Activity activity) {
        ClientFactory.attach(this, activity);
    }

    static final class ClientFactory {
        public float startValue;
        public float endValue;
        private String hostPattern;

        public ClientFactory(String hostPattern, float endValue, float startValue) {
            this.hostPattern = hostPattern;
            this.startValue = endValue;
            this.endValue = startValue;
        }

        /**
         * The comparison ignores case. A pattern ending in a carriage return is also compared with
         * that last character removed, so "HOST\r" matches "host".
         */
        public boolean matches(String hostname) {
            if (hostPattern.equalsIgnoreCase(hostname))
                return true;

            if (hostPattern.endsWith("\r")) {
                return hostPattern.substring(0, hostPattern.length() - 1).equalsIgnoreCase(hostname);
            }
            return false;
        }

        public ClientFactory() {}

        private static OkHttpClient defaultClient;

        public static OkHttpClient getDefaultClient() {
            if (defaultClient == null) {
                defaultClient = buildClient(null);
            }
            return defaultClient;
        }

        private static OkHttpClient pinnedClient;
        private static HashMap<String, String> cachedPins;

        public static OkHttpClient getPinnedClient(HashMap<String, String> pins) {
            // A rebuild happens when there is no client yet, or when non-null pins differ by
            // equals from the cached map. A null map reuses whatever client exists, so after a
            // call with map A, a call with null still returns the A-pinned client; a first call
            // with null builds an unpinned client.
            if (pinnedClient == null || (pins != null && !pins.equals(cachedPins))) {
                cachedPins = pins;
                // This stores the caller's map itself rather than a copy, so later changes to that
                // map are visible to the next equals comparison.
                pinnedClient = buildClient(pins);
            }
            return pinnedClient;
        }

        private static OkHttpClient buildClient(HashMap<String, String> pins) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            CookieInterceptor2 cookieInterceptor = new CookieInterceptor2();
            builder.addInterceptor(cookieInterceptor);

            if (pins != null) {
                addPins(builder, pins);
            }

            builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(40000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(40000L, TimeUnit.MILLISECONDS);
            // ConnectionPool arguments are the maximum idle connections (5) and the keep-alive
            // time (2 s).
            builder.connectionPool(new ConnectionPool(5, 2L, TimeUnit.SECONDS));

            return builder.build();
        }

        private static void addPins(OkHttpClient.Builder builder, HashMap<String, String> pins) {
            CertificatePinner.Builder certificateBuilder = new CertificatePinner.Builder();

            // Each entry maps a hostname pattern to a pin. An entry that OkHttp rejects with
            // IllegalArgumentException is logged and skipped, so the remaining pins still apply.
            for (String hostName : pins.keySet()) {
                try {
                    certificateBuilder.add(hostName, pins.get(hostName));
                    ViewUtils.logger.info("Certificate Pinning - Hostname : " + hostName + ", spki : " + pins.get(hostName));
                } catch (IllegalArgumentException e) {
                    ViewUtils.logger.info(e);
                }
            }
            // If every entry was rejected, the built pinner is empty and pins no host.
            builder.certificatePinner(certificateBuilder.build());
        }

        public static void attach(HttpClients client, Activity context) {
        }

    }
}
