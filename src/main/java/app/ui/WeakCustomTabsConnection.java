package app.ui;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Weak-reference wrapper for CustomTabsServiceConnection.
 *
 * Holds a WeakReference to the listener so the listener can be
 * garbage-collected even if the service connection outlives it.
 */
public final class WeakCustomTabsConnection extends CustomTabsServiceConnection {

    private final WeakReference<CustomTabsConnectionListener> listenerRef;

    public WeakCustomTabsConnection(CustomTabsConnectionListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName,
                                              CustomTabsClient client) {
        // If the listener was already collected, the event is dropped silently. Callers must hold
        // their own strong reference for as long as they want callbacks.
        CustomTabsConnectionListener listener = listenerRef.get();
        if (listener != null) {
            listener.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Same rule as on connect: a collected listener gets no disconnect notice.
        CustomTabsConnectionListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
