/*
 * Holds two fixed arrays of singleton stores: four AnalyticsStore instances and a one-element
 * StringCache default list. Both getters return the arrays themselves, so an element written by
 * one caller is seen by every later caller.
 */
package app.ui;

public final class ValidatorRegistry {

    private static final AnalyticsStore[] validators = new AnalyticsStore[]{IconCache.INSTANCE, StringCache.INSTANCE,
             AnalyticsCache.INSTANCE,
             PrefsCache.INSTANCE};

    public static final AnalyticsStore[] getValidators() {
       return validators;
    }

    public static final StringCache[] getDefaultValidators() {
        return defaultValidators;
    }

    private static final StringCache[] defaultValidators = new StringCache[]{StringCache.INSTANCE};
}
