/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

/** Offset in milliseconds between the device clock and the SDK server's clock. */
public final class TimeSettings {
    private static final TimeSettings INSTANCE = new TimeSettings();
    public long offset = 0L;

    public static TimeSettings getInstance() {
        return INSTANCE;
    }
}
