/*
 * Keeps the current user for analytics, restores it from shared preferences on creation, and
 * attaches its id, recognition flag and category to each tracked event. updateContext sets or
 * deletes the user, and trackEvents adds it to the request, then clears it unless it was marked to
 * be kept. loadUser drops the stored user when the privacy state no longer persists the user scope
 * or when its lifetime has run out.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UserTracker implements EventDispatcher.EventListener {
    private static UserTracker instance;
    private final PreferenceStore storage;
    private int lifetimeDays;
    private boolean keepUser;
    private boolean persisted;
    private boolean recognized = false;
    private final SharedPreferences prefs;
    private Observer user = null;

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    static UserTracker getInstance(Context context, PreferenceStore trackingState, ConfigSource cfg) {
        if (instance == null)
            instance = new UserTracker(context, trackingState, cfg);

        return instance;
    }

    private UserTracker(Context context, PreferenceStore storage, ConfigSource cfg) {
        this.storage = storage;

        prefs = context.getSharedPreferences("PAPreferencesKey", Context.MODE_PRIVATE);

        String userJSON = storage.getString(prefs, AnalyticsPrefs.Scope.USER, "PAUser", "", "");

        // Empty or invalid JSON leaves user null, so nothing is restored.
        if (!Utils2.isEmpty(userJSON)) {
            try {
                user = new Observer(new JSONObject(userJSON));
            } catch (JSONException e) {
                // Gracefully disregard invalid user
            }
        }

        // A user read from storage counts as persisted, kept and recognized, and a missing
        // generation timestamp is stamped now so expiry runs from this point.
        if (user != null) {
            persisted = true;
            keepUser = true;
            recognized = true;

            if (prefs.getLong("PAUserGenerationTimestamp", -1) == -1) {
                storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER,
                        new Pair<>("PAUserGenerationTimestamp", Utils2.now()));
            }
        }

        // A non-numeric setting leaves lifetimeDays at its current value, and the invalid check
        // below then falls back to 395 days.
        try {
            lifetimeDays = Integer.parseInt(cfg.get(ConfigSource.ConfigKey.STORAGE_LIFETIME_USER));
        } catch (NumberFormatException e) {
            // Gracefully disregard invalid number
        }

        if (Utils2.isInvalid(lifetimeDays))
            lifetimeDays = 395;
    }

    /**
     * Returns an empty map when there is no current user, and adds user_recognition only alongside
     * a user_id.
     */
    private Map<String, Object> buildUserProperties() {
        Map<String, Object> attributes = new HashMap<>();
        Observer user = loadUser();

        if (user == null)
            return attributes;

        String userId = user.getId();

        if (userId != null) {
            attributes.put("user_id", userId);
            attributes.put("user_recognition", recognized);
        }

        String category = user.getCategory();

        if (category != null)
            attributes.put("user_category", category);

        return attributes;
    }

    Observer loadUser() {
        // When the current privacy state doesn't persist the user scope, or keeps it only per
        // session, the stored user is erased. A user restored from storage is dropped on the first
        // such call, while one set in memory stays usable.
        if (!storage.persistedScopes(storage.currentState()).contains(AnalyticsPrefs.Scope.USER) || storage.sessionScopes(storage.currentState()).contains(AnalyticsPrefs.Scope.USER)) {
            storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUser", null));
            recognized = false;

            if (persisted) {
                persisted = false;
                user = null;
                return null;
            }

            return user;
        }

        // The lifetime is widened to long before multiplying, because 395 days is 34,128,000,000
        // ms, past int range.
        long now = Utils2.now();
        long generationTimestamp = prefs.getLong("PAUserGenerationTimestamp", -1);

        if (Utils2.isUnset(generationTimestamp)) {
            storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUserGenerationTimestamp", now));
            generationTimestamp = now;
        }

        // The stored user expires once its lifetime in days has elapsed
        if (now > generationTimestamp + (long) lifetimeDays * 24 * 60 * 60 * 1000) {
            storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUser", null));
            recognized = false;

            // Only the stored copy is erased here, and the in-memory user field stays set.
            return null;
        }

        return user;
    }

    @Override
    public void updateContext(RequestBuilder requestBuilder) {
        UserUpdate connection = requestBuilder.getConnection();

        if (connection == null)
            return;

        switch (connection.getType()) {
            case SET:
                user = connection.getUser();
                recognized = false;
                keepUser = connection.isKeepUser();
                // Cleared so that a later scope check in loadUser keeps this in-memory user
                // instead of dropping it.
                persisted = false;

                if (keepUser) {
                    long now = Utils2.now();
                    storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUser", user.toJson()), new Pair<>("PAUserGenerationTimestamp", now));
                }

                break;
            case DELETE:
                user = null;
                recognized = false;
                storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUser", null), new Pair<>("PAUserGenerationTimestamp", null));
                break;
        }
    }

    @Override
    public boolean trackEvents(Context context, RequestBuilder requestBuilder, AnalyticsPrefs.Callback callback) {
        // buildUserProperties calls loadUser as well, so the scope and expiry checks run twice per
        // event.
        requestBuilder.putAllAttributes(buildUserProperties()).setObserver(loadUser());

        // A user not marked to be kept applies to this one event only, and is then cleared from
        // memory and storage.
        if (!keepUser) {
            user = null;
            recognized = false;
            storage.update(prefs.edit(), AnalyticsPrefs.Scope.USER, new Pair<>("PAUser", null), new Pair<>("PAUserGenerationTimestamp", 0L));
        }

        return true;
    }
}
