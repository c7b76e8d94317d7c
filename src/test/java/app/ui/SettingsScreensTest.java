package app.ui;

import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings screens under the app's own Application, opened by the links that menus and server pages carry:
 * job N1 (security_options:// shows the security settings, the automatic disconnection among them), N2
 * (privacy:// shows the analytics consent choice).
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

    static Intent open(Context context, String url) {
        return LinkScheme.SchemeRouter.buildIntent(context, new Link(url, Link.LinkType.NATIVE), null);
    }
}
