/*
 * Resolves display text and returns it unchanged by default. Subclasses can override resolve, and
 * resolveCached memoizes the results.
 */
package app.ui;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.Map;

public class TextResolver {
    private final Map<String, String> cache = new HashMap();
    private boolean cacheEnabled = true;
    private final LottieAnimationView animationView = null;
    private final AnimationContext host = null;

    TextResolver() {
    }

    public String resolve(String key, String original) {
        return passThrough(original);
    }

    /**
     * The cache is keyed by the original text only. So resolveCached("a", "Hi") followed by
     * resolveCached("b", "Hi") returns the first result for both calls.
     */
    public final String resolveCached(String key, String original) {
        if (this.cacheEnabled && this.cache.containsKey(original)) {
            return this.cache.get(original);
        }
        String resolve = resolve(key, original);
        if (this.cacheEnabled) {
            this.cache.put(original, resolve);
        }
        return resolve;
    }

    public String passThrough(String original) {
        return original;
    }
}
