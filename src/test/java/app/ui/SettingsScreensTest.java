/*
 * Opens settings, login and camera screens under the app's own Application and checks what they
 * show or store. open builds each screen's intent through the app's scheme router from a native
 * Link, and PagesScreensTest.waitForText waits for the expected resource text. Tests that read or
 * write per-user data log in through ContactScreens.login before the screen starts. After each
 * click the main looper is drained so that queued work finishes before the next check or before
 * the scenario closes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings screens under the app's own Application, opened by the links that menus and server pages carry:
 * job N1 (security_options:// shows the security settings, the automatic disconnection among them), N2
 * (privacy:// shows the analytics consent choice), N4 (operation_details_settings:// shows the operation-details
 * switch, and turning it on keeps the choice where the operations list reads it), N3 (the language picked on the
 * login screen becomes the app's language), N5 (the photo attachment's camera screen, as the mail form starts it,
 * needs the camera permission: the permission screen asks for it and, once it is granted, the camera is started).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    public void securityOptionsLinkShowsTheSecuritySettings() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The router turns the scheme alone into an intent for the screen it maps to.
        Intent intent = open(context, "security_options://");
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(intent)) {
            // The expected text is read from the string resources, so the check follows whatever
            // language the app is using.
            PagesScreensTest.waitForText(screen, context.getString(R.string.settings_security_auto_disconnect_title));
        }
    }

    @Test
    public void privacyLinkShowsTheAnalyticsConsent() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = open(context, "privacy://");
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(intent)) {
            PagesScreensTest.waitForText(screen, context.getString(R.string.pianoOptInSettingItemDescription));
        }
    }

    @Test
    public void operationDetailsSettingsSwitchShowsTheDetails() throws Exception {
        // The switch value is stored under the user id read below, so a user must be logged in
        // first.
        ContactScreens.login("12345678", "azerty12");
        Context context = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(open(context, "operation_details_settings://"))) {
            PagesScreensTest.waitForText(screen, context.getString(R.string.operations_settings_item_title));
            // Clicks the first CompoundButton found depth first, which turns the setting on from
            // its starting state.
            screen.onActivity(activity -> findSwitch(activity.getWindow().getDecorView()).performClick());
            // Draining the looper lets the click's queued work run before the scenario closes and
            // the stored value is read.
            ShadowLooper.idleMainLooper();
        }
        // as the operations list reads it (AccountOperationView)
        assertEquals(Boolean.TRUE, SecurePreferences.Companion.getStorage().readEncryptedValue("HAS_OPERATIONS_SETTINGS_DETAILS",
                PreferencesHelper.Companion.getUserId(), com.google.gson.reflect.TypeToken.get(Boolean.class)));
    }

    @Test
    public void languagePickedOnTheLoginScreenIsTheAppLanguage() {
        Context context = ApplicationProvider.getApplicationContext();
        // Marking onboarding as seen makes createLoginIntent open the login screen rather than
        // onboarding.
        new ConsentPreferences2().setHasSeenOnBoarding();
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> login = ActivityScenario.launch(
                SessionManager.Companion.createLoginIntent(true))) {
            ShadowLooper.idleMainLooper();
            // The language button opens the picker as a dialog fragment, which the next block
            // finds among the activity's fragments.
            login.onActivity(activity -> activity.findViewById(R.id.language_button).performClick());
            ShadowLooper.idleMainLooper();
            login.onActivity(activity -> {
                // Scans every fragment and keeps the last LanguagePickerDialog found.
                LanguagePickerDialog picker = null;
                for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LanguagePickerDialog) picker = (LanguagePickerDialog) f;
                }
                // The English entry is looked up by its full name as displayed in the activity's
                // current language.
                android.view.View english = ContactScreens.find(picker.requireDialog().getWindow().getDecorView(),
                        LanguageRegistry.Language.Companion.fromCode("en").getFullLanguage(activity));
                while (!english.hasOnClickListeners()) english = (android.view.View) english.getParent();
                // The climb stops at the first view with a click listener, since the matched text
                // view may not take clicks itself.
                english.performClick();
            });
            ShadowLooper.idleMainLooper();
            // The registry holds the lower-case code "en", while the button shows it upper-cased
            // as "EN".
            assertEquals("en", LanguageRegistry.INSTANCE.getCurrent().getLanguage());
            login.onActivity(activity -> assertEquals("EN",
                    ((android.widget.TextView) activity.findViewById(R.id.language_button)).getText().toString()));
        }
    }

    @Test
    public void cameraPermissionGrantedStartsTheCamera() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        ContactScreens.login("12345678", "azerty12");
        try (ActivityScenario<CameraActivity2> camera = ActivityScenario.launch(new Intent(app, CameraActivity2.class))) {
            camera.onActivity(activity -> {
                // The camera screen first starts PermissionActivity for a result instead of the
                // camera. That pending request is read back here.
                org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
                assertEquals(PermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
                // Robolectric records the started intent without running it, so the permission
                // screen is launched separately from that same intent.
                try (ActivityScenario<PermissionActivity> permission = ActivityScenario.launch(asked.intent)) {
                    permission.onActivity(screen -> {
                        ShadowLooper.idleMainLooper();
                        // The explanation takes the screen under the bar, not its lower half under a blank button.
                        assertTrue(screen.findViewById(R.id.fragment_holder).getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
                        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = org.robolectric.Shadows.shadowOf(screen).getLastRequestedPermission();
                        assertEquals(java.util.Arrays.asList(android.Manifest.permission.CAMERA), java.util.Arrays.asList(request.requestedPermissions));
                        // The permission is granted in the application shadow before the callback
                        // is called by hand, so any later permission check agrees with the result
                        // passed in.
                        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
                        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
                        ShadowLooper.idleMainLooper();
                        // After the grant, the permission screen must set RESULT_OK as its own
                        // result.
                        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
                    });
                }
                // The permission screen's answer is handed back to the camera screen manually, as
                // if it had returned.
                org.robolectric.Shadows.shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());
                ShadowLooper.idleMainLooper();
                Intent chooser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
                // The camera is reached through a chooser, whose EXTRA_INTENT holds the image
                // capture intent.
                assertEquals("android.media.action.IMAGE_CAPTURE", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            });
        }
    }

    /**
     * Searches the view tree depth first and returns the first CompoundButton, or null if there is
     * none. Switch and CheckBox are both subclasses of it.
     */
    private static android.widget.CompoundButton findSwitch(android.view.View view) {
        if (view instanceof android.widget.CompoundButton) return (android.widget.CompoundButton) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.CompoundButton found = findSwitch(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The link is wrapped as NATIVE so the router treats the URL as an in-app scheme. The third
     * argument is passed as null.
     */
    static Intent open(Context context, String url) {
        return LinkScheme.SchemeRouter.buildIntent(context, new Link(url, Link.LinkType.NATIVE), null);
    }
}
