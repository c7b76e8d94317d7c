/*
 * Holds one shared Regex of .* that matches any text without line terminators.
 */
package app.ui;

import kotlin.text.Regex;

public final class WildcardHost {
    private static final Regex matchAll = new Regex(".*");

    public static final Regex getMatchAll() {
        return matchAll;
    }
}
