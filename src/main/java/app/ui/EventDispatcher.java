/*
 * Fans each request out to a fixed set of tracking listeners on one background thread. The
 * constructor fetches the shared singletons, puts them in a list in a set order, and registers one
 * handler per event type in an enum map. dispatch queues a task that looks up the handler for the
 * type and runs it over the listeners with the context, request builder and callback. The track
 * and offline-send handlers stop at the first listener that returns false, and the other handlers
 * call every listener.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class EventDispatcher {
    /**
     * Receives the whole listener list, so each handler decides how to walk it and whether to stop
     * early.
     */
    interface EventHandler {
        void handle(List<EventListener> listeners, Context context, RequestBuilder requestBuilder, AnalyticsPrefs.Callback callback);
    }

    /**
     * Every method has a no-op default, so a listener overrides only the events it cares about,
     * and the boolean defaults return true so they never halt a chain.
     */
    interface EventListener {
        default void deleteOfflineStorage(RequestBuilder requestBuilder) {
        }

        default boolean sendOfflineStorage(RequestBuilder requestBuilder, AnalyticsPrefs.Callback callback) {
            return true;
        }

        default boolean trackEvents(Context context, RequestBuilder requestBuilder, AnalyticsPrefs.Callback callback) {
            return true;
        }

        default void updateContext(RequestBuilder requestBuilder) {
        }

        default void updatePrivacyContext(RequestBuilder requestBuilder) {
        }

        default void setConfig(RequestBuilder requestBuilder) {
        }
    }

    enum EventType {
        TRACK_EVENTS,
        SET_CONFIG,
        UPDATE_CONTEXT,
        UPDATE_PRIVACY_CONTEXT,
        SEND_OFFLINE_STORAGE,
        DELETE_OFFLINE_STORAGE
    }

    private final List<EventListener> listeners;
    private final Context context;
    /**
     * One worker thread runs dispatches one at a time in submission order, so this dispatcher
     * never calls listeners concurrently and callers don't block.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<EventType, EventHandler> handlers;

    EventDispatcher(Context applicationContext, String xpApiKey) {
        this.context = applicationContext;

        Tracker tracker = Tracker.getInstance(applicationContext, xpApiKey);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(applicationContext, tracker.getConfig());
        // Array order is the call order for every handler, so a listener returning false from
        // trackEvents or sendOfflineStorage keeps all later listeners from seeing that request.
        EventListener[] listenerList = {tracker, EventTracker.getInstance(preferenceStore), DeviceTracker.getInstance(context, preferenceStore), SessionTracker.getInstance(context, preferenceStore),
                LifecycleListener.getInstance(), CustomerContextProperties.getInstance(), UserTracker.getInstance(context, preferenceStore, tracker.getConfig()), CallbackRequestHandler.getInstance(),
                preferenceStore, ReferrerTracker.getInstance(), AdIdTracker.getInstance(context), CrashTracker.getInstance(), PerformanceTracker.getInstance()};
        listeners = new ArrayList<>(Arrays.asList(listenerList));
        handlers = new EnumMap<>(EventType.class);

        handlers.put(EventType.DELETE_OFFLINE_STORAGE, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                l.deleteOfflineStorage(rb);
            }
        });

        handlers.put(EventType.SEND_OFFLINE_STORAGE, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                if (!l.sendOfflineStorage(rb, cb)) {
                    return;
                }
            }
        });

        handlers.put(EventType.TRACK_EVENTS, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                if (!l.trackEvents(c, rb, cb)) {
                    return;
                }
            }
        });

        handlers.put(EventType.SET_CONFIG, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                l.setConfig(rb);
            }
        });

        handlers.put(EventType.UPDATE_CONTEXT, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                l.updateContext(rb);
            }
        });

        handlers.put(EventType.UPDATE_PRIVACY_CONTEXT, (p, c, rb, cb) -> {
            for (EventListener l : p) {
                l.updatePrivacyContext(rb);
            }
        });
    }

    /**
     * Returns at once, and the handler runs later on the executor; a type with no registered
     * handler is skipped.
     */
    void dispatch(EventType type, RequestBuilder requestBuilder, AnalyticsPrefs.Callback callback) {
        executor.execute(() -> {
            EventHandler handler = handlers.get(type);

            if (handler != null) {
                handler.handle(listeners, context, requestBuilder, callback);
            }
        });
    }
}
