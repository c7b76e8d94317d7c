package app.ui;

import android.app.Application.ActivityLifecycleCallbacks;
import java.util.ArrayList;
import java.util.HashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: the app's own Application, begun behind two gates whose data are hidden strings that
 * are not decoded: certificate pinning (PinningManager keeps the stored pins and flags under hidden
 * preference names), so the stored pins are not read at start and no screen checks them; and the
 * device integrity check (RootChecker's tables) that each screen's resume runs before the Play
 * services check, which is left out with it.
 */
public class PinlessApplication extends MyApplication {
    /**
     * Firebase starts from its manifest provider before the Application, which Robolectric does not
     * run first; each test is a new process, so the image loader set by the test before is dropped, and so are
     * the secure store's preferences and the values it holds in memory (the store is this test's, new). The
     * device has its Android id, as every device has (Robolectric's settings hold none): the app builds its
     * device id from it (AuthToken.getDeviceId).
     */
    @Override
    public void onCreate() {
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f2a9c41b7e05d68");
        com.google.firebase.FirebaseApp.initializeApp(this);
        try {
            java.lang.reflect.Field loader = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            loader.setAccessible(true);
            loader.set(null, null);
            for (String store : new String[] {"preferences", "editor"}) {
                java.lang.reflect.Field field = SecurePreferences.class.getDeclaredField(store);
                field.setAccessible(true);
                field.set(null, null);
            }
            PrefsMemoryCache.INSTANCE.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    public ApplicationInitializer createSessionConfig() {
        ApplicationInitializer registry = super.createSessionConfig();
        return new ApplicationInitializer() {
            @Override
            public ArrayList<ActivityLifecycleCallbacks> getAllCallbacks() {
                ArrayList<ActivityLifecycleCallbacks> callbacks = registry.getAllCallbacks();
                callbacks.removeIf(callback -> callback instanceof SessionStartCheck || callback == registry.getFallbackModule());
                return callbacks;
            }
        };
    }

    /**
     * The test host begins behind the pinning of the PFM host: the PFM API configuration's address is handed to
     * PinningManager.applyPinForUrl, which keeps it and its pin under hidden preference names (not decoded); the
     * app's pinned client is not used under PinlessApplication, so the step is left out (robolectric.properties).
     */
    @Implements(PinningManager.class)
    public static class PfmHostPinLeftOut {
        @Implementation
        protected void applyPinForUrl(String url) {
        }
    }

    /**
     * The tests that run the enrolment code's delivery (C2, C3) begin behind the app's trusted server
     * keys (AuthToken.isReservedId, R.array.reserved_ids, which hold no key of the stand-in server): the
     * stand-in's key is taken as trusted. Named by those tests only (@Config), with app.ui.AuthToken
     * instrumented.
     */
    @Implements(AuthToken.class)
    public static class ServerKeyTrusted {
        @Implementation
        protected static boolean isReservedId(String uniqueId) {
            return true;
        }
    }
}
