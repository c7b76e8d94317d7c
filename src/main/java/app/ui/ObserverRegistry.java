/*
 * Process-wide registry that maps event keys to listener vectors and tells those listeners when an
 * event starts or stops. The register and unregister methods lock on the class, and the notify
 * methods copy the list under that same lock through the static synchronized listenersOf, then
 * call the listeners outside it. An event keeps a map entry only while it has at least one
 * listener.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ObserverRegistry {

    /**
     * Keys are matched by equals and hashCode; each vector holds a given listener at most once.
     */
    private static HashMap<Object, Vector<ObserverRegistry.Listener>> listeners = new HashMap<>();

    public static void register(Object event, ObserverRegistry.Listener listener) {
        synchronized(ObserverRegistry.class) {
            if (listeners.containsKey(event)) {
                // Duplicate registrations are ignored, so a single unregister removes a listener
                // completely.
                if (!((Vector)listeners.get(event)).contains(listener)) {
                    ((Vector)listeners.get(event)).add(listener);
                }
            } else {
                Vector list = new Vector();
                list.add(listener);
                listeners.put(event, list);
            }

        }
    }

    public static void unregister(Object event, ObserverRegistry.Listener listener) {
        synchronized(ObserverRegistry.class) {
            if (listeners.containsKey(event)) {
                Vector list = (Vector)listeners.get(event);
                if (list.contains(listener)) {
                    // Removing the last listener drops the whole key instead of leaving an empty
                    // vector, so listenersOf returns null for events nobody listens to.
                    if (1 == list.size()) {
                        listeners.remove(event);
                    } else {
                        list.remove(listener);
                    }
                }
            }

        }
    }

    public static void unregisterAll(ObserverRegistry.Listener listener) {
        synchronized(ObserverRegistry.class) {
            // Keys are copied to an array first because unregister can remove map entries during
            // the loop; the nested synchronized block re-enters the same monitor.
            Object[] eventarray = listeners.keySet().toArray();
            Object[] aobject = eventarray;
            int i = 0;

            for(int count = eventarray.length; i < count; ++i) {
                Object event = aobject[i];
                if (((Vector)listeners.get(event)).contains(listener)) {
                    unregister(event, listener);
                }
            }

        }
    }

    /** A copy of the event's listeners, or null when it has none, so that a listener may unregister while it is called. */
    private static synchronized Vector listenersOf(Object event) {
        return listeners.containsKey(event) ? new Vector((Vector)listeners.get(event)) : null;
    }

    public static void notifyStopped(Object event) {
        Vector list = listenersOf(event);
        if (list != null) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                ObserverRegistry.Listener listener = (ObserverRegistry.Listener)iterator.next();
                listener.onEventStopped(event);
            }
        }

    }

    /**
     * Listeners are called in registration order, without the class lock held.
     */
    public static void notifyStarted(Object event) {
        Vector list = listenersOf(event);
        if (list != null) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                ObserverRegistry.Listener listener = (ObserverRegistry.Listener)iterator.next();
                listener.onEventStarted(event);
            }
        }

    }

    public interface Listener {
        void onEventStarted(Object event);

        void onEventStopped(Object event);
    }

}
