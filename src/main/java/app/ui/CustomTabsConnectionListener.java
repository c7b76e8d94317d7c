package app.ui;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Callback interface for Custom Tabs service connection events.
 */
public interface CustomTabsConnectionListener {
    /**
     * Receives the client once the service is bound; onDisconnected follows if it goes away.
     */
    void onConnected(CustomTabsClient client);
    void onDisconnected();
}
