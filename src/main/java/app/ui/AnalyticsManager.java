/*
 * Wraps an analytics tracker. configure builds its endpoint, site and privacy settings; trackEvent
 * and trackPageView record data; setOptStatus switches the privacy mode. The constructor runs
 * configure with the default site, so tracker is set before any other method runs. Page views go
 * to the tracker first and are then passed to every registered listener.
 */
package app.ui;

import android.content.Context;

import com.cm_prod.bad.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsManager {
    /**
     * Set only by configure; every other method reads it and throws if configure never completed.
     */
    private AnalyticsPrefs tracker;
    /**
     * Notified in registration order after each page view. Nothing removes entries, and a listener
     * added twice is called twice.
     */
    private final List<TrackingSdk.Listener> listeners = new ArrayList<>();

    public AnalyticsManager() {
        configure(FederationSite.DEFAULT_FEDE);
    }

    /**
     * Can be called again to switch site. The site number is read as an integer resource from the
     * site's resource id. The listed properties and the interaction event are allowed for the
     * exempt privacy mode.
     */
    public void configure(FederationSite federationSite) {
        Intrinsics.checkNotNullParameter(federationSite, "");
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance((Context) EIApplication.getInstance());
        ConfigSource.TrackerConfigBuilder secure = new ConfigSource.TrackerConfigBuilder().setEndpoint(EncodedStringLoader.getDecodedString(R.string.analytics_manager_set_endpoint)).setSite(EncodedStringLoader.getInstance().getResources().getInteger(federationSite.getSiteRes())).setDefaultPrivacyMode(AnalyticsPrefs.Choice.EXEMPT.stringValue());
        EncodedStringLoader.getInstance().getResources();
        prefs.setConfiguration(secure.setSessionTimeout(1800).setAutoTracking(false).build());
        prefs.allowProperties(new String[]{"event_category", "event_action", "event_label", "fonction", "domaine_fonctionnel", "space", "subspace"}, new String[]{AnalyticsPrefs.Choice.EXEMPT.stringValue()});
        prefs.allowEvent("interaction", new String[]{AnalyticsPrefs.Choice.EXEMPT.stringValue()});
        Intrinsics.checkNotNullExpressionValue(prefs, "");
        this.tracker = prefs;
    }

    /**
     * Stores the value as a property with a true third flag. For any name but user_alias, the
     * property is also allowed on page.display and interaction events in exempt mode. Example:
     * ("space", "loans") sets space and allows it on both events.
     */
    public void trackEvent(String actionName, String actionValue) {
        Intrinsics.checkNotNullParameter(actionName, "");
        AnalyticsPrefs analyticsPrefs = null;
        AnalyticsPrefs current = this.tracker;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            current = null;
        }
        current.setProperty(actionName, actionValue, Boolean.TRUE);
        if (!Intrinsics.areEqual((Object) actionName, (Object) "user_alias")) {
            AnalyticsPrefs analyticsPrefs2 = this.tracker;
            if (analyticsPrefs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
            } else {
                analyticsPrefs = analyticsPrefs2;
            }
            analyticsPrefs.allowPropertyForEvents(actionName, new String[]{AnalyticsPrefs.Choice.EXEMPT.stringValue()}, new String[]{"page.display", "interaction"});
        }
    }

    public void trackPageView(String actionPageDisplayed, Map<String, String> contextInfos) {
        Intrinsics.checkNotNullParameter(actionPageDisplayed, "");
        Intrinsics.checkNotNullParameter(contextInfos, "");
        AnalyticsPrefs analyticsPrefs = this.tracker;
        if (analyticsPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            analyticsPrefs = null;
        }
        // The page name and map are wrapped into one event; listeners then receive the same name
        // and map.
        analyticsPrefs.sendEvent(new ContextEntry(actionPageDisplayed, (Map) contextInfos));
        for (TrackingSdk.Listener listener : listeners) {
            listener.onEvent(actionPageDisplayed, contextInfos);
        }
    }

    public void addListener(TrackingSdk.Listener listener) {
        listeners.add(listener);
    }

    /**
     * On OPTOUT the user and storage are reset first. Every choice is then saved in secure
     * preferences and applied as the tracker's privacy mode.
     */
    public void setOptStatus(AnalyticsPrefs.Choice optIn) {
        Intrinsics.checkNotNullParameter(optIn, "");
        if (optIn == AnalyticsPrefs.Choice.OPTOUT) {
            resetTracker();
        }
        SecurePreferences.Companion.put("IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY", optIn);
        AnalyticsPrefs analyticsPrefs = this.tracker;
        if (analyticsPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            analyticsPrefs = null;
        }
        analyticsPrefs.setPrivacyMode(optIn.stringValue());
    }

    private final void resetTracker() {
        AnalyticsPrefs analyticsPrefs = this.tracker;
        if (analyticsPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            analyticsPrefs = null;
        }
        analyticsPrefs.resetUser();
        analyticsPrefs.resetStorage();
    }
}
