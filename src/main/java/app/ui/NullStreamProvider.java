/*
 * Cache manager whose value is always null.
 */
package app.ui;

public final class NullStreamProvider extends CacheManager {
    public Void getValue() {
        return null;
    }
}
