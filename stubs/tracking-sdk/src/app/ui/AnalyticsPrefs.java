/*
 * Stand-in for the analytics SDK's tracker, whose own code is not served by any registry:
 * so far only its privacy choice, as the consent screens and settings store and send it.
 */
package app.ui;

public final class AnalyticsPrefs {
    private AnalyticsPrefs() {
    }

    /** The user's privacy mode for the tracker. */
    public enum Choice {
        OPTIN("optin"), OPTOUT("optout"), EXEMPT("exempt");

        private final String value;

        Choice(String value) {
            this.value = value;
        }

        public String stringValue() {
            return value;
        }
    }
}
