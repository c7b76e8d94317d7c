/*
 * Stand-in for the analytics SDK's tracker configuration, whose own code is not served by any
 * registry: only what AnalyticsManager builds (collect endpoint, site, default privacy mode,
 * session timeout, automatic tracking).
 */
package app.ui;

public final class ConfigSource {
    public final String endpoint;
    public final int site;
    public final String defaultPrivacyMode;
    public final int sessionTimeout;
    public final boolean autoTracking;

    private ConfigSource(TrackerConfigBuilder builder) {
        endpoint = builder.endpoint;
        site = builder.site;
        defaultPrivacyMode = builder.defaultPrivacyMode;
        sessionTimeout = builder.sessionTimeout;
        autoTracking = builder.autoTracking;
    }

    public static final class TrackerConfigBuilder {
        private String endpoint;
        private int site;
        private String defaultPrivacyMode;
        private int sessionTimeout;
        private boolean autoTracking = true;

        public TrackerConfigBuilder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public TrackerConfigBuilder setSite(int site) {
            this.site = site;
            return this;
        }

        public TrackerConfigBuilder setDefaultPrivacyMode(String mode) {
            this.defaultPrivacyMode = mode;
            return this;
        }

        /** In seconds. */
        public TrackerConfigBuilder setSessionTimeout(int seconds) {
            this.sessionTimeout = seconds;
            return this;
        }

        public TrackerConfigBuilder setAutoTracking(boolean autoTracking) {
            this.autoTracking = autoTracking;
            return this;
        }

        public ConfigSource build() {
            return new ConfigSource(this);
        }
    }
}
