package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BankServer;

/**
 * Routing and session from the screens, under the app's own Application behind the launcher: a
 * server page's native link routed by LinkScheme to its screen (job A5); logout from a link ending
 * the session and opening the login screen (job A7); the update screen showing the server's message
 * and opening its link (job A9).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingScreensTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = new BankServer(8089).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nativeLinkOpensItsScreen() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                LinkScheme.SchemeRouter.handleLink(new Link("missing_secured_contact_information", Link.LinkType.NATIVE), screen(a));
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(ScreenActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(ContractInfoType.SECURED_CONTACT_INFORMATION, next.getSerializableExtra("SCREEN_EXTRA"));
            });
        }
    }

    @Test
    public void logoutLinkEndsTheSessionAndOpensLogin() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> LoginScreensTest.submit(a, "12345678", "azerty12"));
            LoginScreensTest.settle();
            login.onActivity(a -> {
                assertTrue(SessionManager.isAuthenticated());
                LinkScheme.SchemeRouter.handleLink(new Link("logout://", Link.LinkType.NATIVE), screen(a));
                ShadowLooper.idleMainLooper();
                assertFalse(SessionManager.isAuthenticated());
                Intent next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
                assertEquals(AuthHostActivity.class.getName(), next.getComponent().getClassName());
            });
        }
    }

    @Test
    public void updateScreenShowsTheMessageAndOpensTheLink() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        LoginScreensTest.loginScreen();
        UpdateInfo update = new UpdateInfo(UpdateInfo.UpdateStatus.MANDATORY, "Une nouvelle version est requise", "market://details?id=bank");
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(AppUpdateActivity.Companion.createIntent(app, update))) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertEquals("Une nouvelle version est requise", ((TextView) a.findViewById(R.id.subtitle)).getText().toString());
                a.findViewById(R.id.main).performClick();
                Intent store = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=bank", store.getDataString());
            });
        }
    }

    private static Fragment screen(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }
}
