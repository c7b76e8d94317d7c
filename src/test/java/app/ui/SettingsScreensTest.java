package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings screens under the app's own Application, opened by the links that menus and server pages carry:
 * job N1 (security_options:// shows the security settings, the automatic disconnection among them), N2
 * (privacy:// shows the analytics consent choice), N4 (operation_details_settings:// shows the operation-details
 * switch, and turning it on keeps the choice where the operations list reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void securityOptionsLinkShowsTheSecuritySettings() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = open(context, "security_options://");
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(intent)) {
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
        stubs.server.BankServer server = new stubs.server.BankServer(8089).start();
        try {
            ContactScreens.login("12345678", "azerty12");
            Context context = ApplicationProvider.getApplicationContext();
            try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(open(context, "operation_details_settings://"))) {
                PagesScreensTest.waitForText(screen, context.getString(R.string.operations_settings_item_title));
                screen.onActivity(activity -> findSwitch(activity.getWindow().getDecorView()).performClick());
                ShadowLooper.idleMainLooper();
            }
            // as the operations list reads it (AccountOperationView)
            assertEquals(Boolean.TRUE, SecurePreferences.Companion.getStorage().readEncryptedValue("HAS_OPERATIONS_SETTINGS_DETAILS",
                    PreferencesHelper.Companion.getUserId(), com.google.gson.reflect.TypeToken.get(Boolean.class)));
        } finally {
            server.stop();
        }
    }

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

    static Intent open(Context context, String url) {
        return LinkScheme.SchemeRouter.buildIntent(context, new Link(url, Link.LinkType.NATIVE), null);
    }
}
