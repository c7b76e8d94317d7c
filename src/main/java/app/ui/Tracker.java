/*
 * Keeps one process-wide analytics configuration and copies it into the headers of events passed
 * to its listener methods. The first getInstance call builds it: builder defaults, including a
 * user agent made from the system agent, the app label and a version, are overlaid by entries from
 * a JSON asset when a file name is given. setConfig is the only listener method that writes event
 * headers back into the shared config. The other three set a new ConfigSource on the event
 * instead.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Tracker implements EventDispatcher.EventListener {
    private static int recentCounter = 1;
    private static Tracker instance;
    private static int lastCounter;
    private static byte xorKey = 127;
    private ConfigSource config;

    /**
     * Creates the instance lazily. Once it exists, later context and filename arguments are
     * ignored, so the first caller decides which asset is overlaid.
     */
    static Tracker getInstance(Context context, String filename) {
        if (instance == null) {
            instance = new Tracker(context, filename);
        }
        return instance;
    }

    private Tracker(Context context, String filename) {
        ConfigSource base = new ConfigSource.TrackerConfigBuilder().setCollectDomain("").setPath("/event").setPrivacyDefaultMode(ConfigSource.PRIVACY_DEFAULT_MODE).setSite(0).setOfflineStorageMode(ConfigSource.DEFAULT_OFFLINE_STORAGE_MODE).setIgnoreLimitedAdTracking(false).setSendEventWhenOptOut(true).setVisitorIdType(ConfigSource.DEFAULT_VISITOR_ID_TYPE).setVisitorStorageMode(ConfigSource.DEFAULT_VISITOR_STORAGE_MODE).setPrivacyStorageLifetime(395).setUserStorageLifetime(395).setVisitorStorageLifetime(395).setCrashDetection(true).setEncryptionMode(ConfigSource.DEFAULT_ENCRYPTION_MODE).setSessionBackgroundDuration(30).setUserAgent(buildUserAgent(context)).build();
        this.config = base;
        if (!StringChecks.isNullOrEmpty(filename)) {
            loadConfigFromAssets(context, filename);
        }
    }

    ConfigSource getConfig() {
        return this.config;
    }

    // The counter parity checks below never take their failing branch while
    // lastCounter stays even and recentCounter stays odd.
    private String buildUserAgent(Context context) {
        int entryCheck = lastCounter + 13;
        recentCounter = entryCheck % 128;
        int entryParity = entryCheck % 2;
        PackageItemInfo applicationInfo = context.getApplicationInfo();
        Pair deviceInfo = StringChecks.getVersionInfo(context);
        String deviceName;
        // A label resource takes precedence over a non-localized label. If the resource string
        // starts with the three-character marker, the marker is stripped and the rest is passed
        // through decodeXor.
        if (applicationInfo.labelRes != 0) {
            deviceName = context.getString(applicationInfo.labelRes);
            if (deviceName.startsWith("%-\"")) {
                String encoded = deviceName.substring(3);
                Object[] strArr = new Object[1];
                decodeXor(encoded, strArr);
                deviceName = ((String) strArr[0]).intern();
            }
        } else if (applicationInfo.nonLocalizedLabel != null) {
            int labelCheck = lastCounter + 39;
            recentCounter = labelCheck % 128;
            deviceName = applicationInfo.nonLocalizedLabel.toString();
            if (labelCheck % 2 == 0) {
                ((Tracker) null).superHashCode();
            }
        } else {
            deviceName = null;
        }
        String userAgent = System.getProperty("http.agent");
        Object version = null;
        if (deviceInfo != null) {
            int versionCheck = recentCounter + 33;
            lastCounter = versionCheck % 128;
            version = deviceInfo.second;
            if (versionCheck % 2 != 0) {
                ((Tracker) null).superHashCode();
            }
        }
        // Produces agent, space, label, slash, version. A null part prints as the text null, so
        // agent A/1, label Shop and version 3.2 give "A/1 Shop/3.2".
        String format = String.format("%s %s/%s", new Object[]{userAgent, deviceName, version});
        int formatCheck = recentCounter + 19;
        lastCounter = formatCheck % 128;
        if (formatCheck % 2 != 0) {
            int quotient = 24 / 0;
        }
        return format;
    }

    void loadConfigFromAssets(Context context, String filename) {
        Map<String, Object> parsedConfig;
        try {
            // A missing or unreadable asset takes the IOException path and yields an empty map, so
            // the defaults stay as built.
            parsedConfig = FragmentHelper.Companion.parseJsonToMap(StringChecks.readToString(context.getAssets().open(filename)));
        } catch (IOException e) {
            parsedConfig = new HashMap();
        }
        for (Map.Entry<String, Object> entry : parsedConfig.entrySet()) {
            // Keys that fromString does not recognise come back null and are skipped. Recognised
            // ones are stored under key.stringValue().
            ConfigSource.ConfigKey key = ConfigSource.ConfigKey.fromString((String) entry.getKey());
            if (key != null) {
                this.config.put(key.stringValue(), entry.getValue());
            }
        }
    }

    private ConfigSource mergeConfig(ConfigSource other) {
        // Builds a new ConfigSource from this.config and calls putAll on that new object, not on
        // this.config.
        ConfigSource merged = new ConfigSource(this.config);
        merged.putAll(other);
        return merged;
    }

    @Override
    public void updateContext(RequestBuilder event) {
        // Replaces the event's existing headers with a ConfigSource built from the shared config,
        // ignoring any values the event carried.
        event.setHeaders(new ConfigSource(this.config));
    }

    @Override
    public void setConfig(RequestBuilder event) {
        ConfigSource overrides = event.getHeaders();
        // Writes the event's headers into the shared config, so they affect every later event, not
        // just this one.
        this.config.putAll(overrides);
        event.setHeaders(new ConfigSource(this.config));
    }

    @Override
    public boolean sendOfflineStorage(RequestBuilder event, AnalyticsPrefs.Callback flush) {
        event.setHeaders(mergeConfig(event.getHeaders()));
        return true;
    }

    @Override
    public boolean trackEvents(Context dispatched, RequestBuilder event, AnalyticsPrefs.Callback callback) {
        event.setHeaders(mergeConfig(event.getHeaders()));
        return true;
    }

    /**
     * Base64-decodes the input with default flags, then fills the output back to front: byte i is
     * input byte length-1-i XOR xorKey, so bytes b0,b1 become b1^127, b0^127. The UTF-8 result is
     * stored in output[0].
     */
    private void decodeXor(String obfuscated, Object[] output) {
        byte[] encrypted = Base64.decode(obfuscated, 0);
        byte[] decrypted = new byte[encrypted.length];
        for (int i = 0; i < encrypted.length; i++) {
            decrypted[i] = (byte) (encrypted[(encrypted.length - i) - 1] ^ xorKey);
        }
        output[0] = new String(decrypted, StandardCharsets.UTF_8);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
