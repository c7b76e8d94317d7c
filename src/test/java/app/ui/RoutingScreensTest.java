package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import com.e_i.bad.presentationlayer.applinks.views.DeepLinkActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Routing and session from the screens, under the app's own Application behind the launcher: a
 * server page's native link routed by LinkScheme to its screen, an etalis:// link to its account's page (job A5); logout from a link ending
 * the session, its alive flag too, and opening the login screen with the saved user above its Authentifier button, both readable (job A7); the update screen showing
 * the server's message and opening its link (job A9); an app link of the bank's site, looked up
 * in the server's app links,
 * opening the authentication pre-check (which stops at the launcher's hidden strings, job A4) with the
 * link's destination and parameters, the store kept when a screen closes over the login and the app goes to the background (job A3); the developer-options gate holding the user while "Don't
 * keep activities" is on, its title above its message and buttons, opening the system's developer settings, and forwarding once it is off (job
 * A8); a feature whose module is absent (the credit details an account opens) starting the
 * unavailable-feature screen (job A10).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingScreensTest {

    @Rule public final BankServerRule bankServer = new BankServerRule();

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
    public void etalisLinkOpensThePageOfItsAccount() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                LinkScheme.SchemeRouter.handleLink(new Link("etalis://A1", Link.LinkType.NATIVE), screen(a));
                Link page = (Link) shadowOf(a).getNextStartedActivity().getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE")
                        .getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA");
                assertEquals("A1", page.getParameters().get("webid"));
            });
        }
    }

    @Test
    public void logoutLinkEndsTheSessionAndOpensLogin() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> LoginScreensTest.submit(a, "12345678", "azerty12"));
            LoginScreensTest.settle(login);
            login.onActivity(a -> {
                assertTrue(SessionManager.isAuthenticated());
                assertTrue(SessionManager.Companion.isSessionAlive());
                LinkScheme.SchemeRouter.handleLink(new Link("logout://", Link.LinkType.NATIVE), screen(a));
            });
            // with a session cookie, the session ends when the server's answer to the logout comes back: then the login opens
            android.app.Application app = ApplicationProvider.getApplicationContext();
            ContactScreens.waitFor(() -> !SessionManager.isAuthenticated()
                    && AuthHostActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
            assertFalse(SessionManager.Companion.isSessionAlive());
        }
        // the login shows the saved user, and the next start opens it too (the onboarding stays seen)
        android.app.Application app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<Activity> login = ActivityScenario.launch(shadowOf(app).getNextStartedActivity())) {
            java.util.List<String> texts = ScreenTestSupport.textsOnceShown(login, "Mme Marie Dupont");
            assertTrue(String.valueOf(texts), texts.contains("Mme Marie Dupont"));
            // the user's name above the Authentifier button, each at least a line of its text high, on the screen
            login.onActivity(a -> {
                LoginPasswordFragment form = LoginScreensTest.form(a);
                TextView name = form.getView().findViewById(R.id.user_name), button = form.getSecondaryAction().getButton();
                assertEquals(a.getString(R.string.re_authentifier), button.getText().toString());
                for (TextView v : new TextView[] {name, button})
                    assertTrue(v.getText() + ": " + v.getHeight() + " px", v.getHeight() >= v.getLineHeight() && v.getGlobalVisibleRect(new android.graphics.Rect()));
                int[] nameAt = new int[2], buttonAt = new int[2];
                name.getLocationInWindow(nameAt);
                button.getLocationInWindow(buttonAt);
                assertTrue(nameAt[1] + " / " + buttonAt[1], nameAt[1] + name.getHeight() <= buttonAt[1]);
            });
        }
        assertEquals(AuthHostActivity.class.getName(), SessionManager.Companion.createLoginIntent(true).getComponent().getClassName());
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

    @Test
    public void appLinkOpensThePreCheckWithItsDestination() {
        Context app = ApplicationProvider.getApplicationContext();
        Intent login = LoginScreensTest.loginScreen();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(bankServer.server().baseUrl() + "universal-links/virement?utm_campaign=printemps"));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(DeepLinkActivity.class.getName(), link.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link)) {
            Intent[] next = new Intent[1];
            ContactScreens.waitFor(() -> (next[0] = shadowOf((android.app.Application) app).getNextStartedActivity()) != null);
            assertEquals(AuthFlowActivity.class.getName(), next[0].getComponent().getClassName());
            AuthorizationRequest request = (AuthorizationRequest) next[0].getSerializableExtra("EXTRA_PRE_CHECK_RESPONSE");
            assertEquals("express_transfer://?utm_campaign=printemps", request.getPostAuthenticationApplication().getUrl());
            assertTrue(request.isReinforcedLoginRequired());
        }
        // a screen closing over the login (the login back in front, then the screen stopped: the app went to the background) keeps the store
        try (ActivityScenario<Activity> page = ActivityScenario.launch(login)) {
            page.moveToState(Lifecycle.State.STARTED);
            try (ActivityScenario<Activity> back = ActivityScenario.launch(login)) {
                page.moveToState(Lifecycle.State.CREATED);
            }
        }
        ForegroundTracker.Companion.onBackgroundChanged$bad(true);
        assertEquals(AuthHostActivity.class.getName(), SessionManager.Companion.createLoginIntent(true).getComponent().getClassName());
    }

    @Test
    public void developerOptionsGateOpensTheSettingsThenForwards() {
        Context app = ApplicationProvider.getApplicationContext();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        Intent next = new Intent(app, WebLoadingLauncher.class);
        try (ActivityScenario<Activity> gate = ActivityScenario.launch(GateActivity.createIntent(app, next))) {
            gate.onActivity(a -> {
                assertEquals(app.getString(R.string.gate_activity_title), ((TextView) a.findViewById(R.id.title)).getText().toString());
                // the title heads the page, then its message, then its two buttons
                PagesScreensTest.readDownward(a, R.id.title, R.id.description, R.id.main_action, R.id.secondary_action);
                a.findViewById(R.id.main_action).performClick();
                assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
            });
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            gate.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED);
            gate.onActivity(a -> {
                assertEquals(next.getComponent(), shadowOf(a).getNextStartedActivity().getComponent());
                assertTrue(a.isFinishing());
            });
        }
    }

    @Test
    public void absentFeatureOpensTheUnavailableScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        new CreditRepository().openScheme(LinkScheme.CREDIT_DETAILS, null);
        Intent error = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(error)) {
            PagesScreensTest.waitForText(screen, app.getString(R.string.unavailable_feature));
            // the message heads the page, its retry action under it
            screen.onActivity(a -> assertTrue(a.findViewById(R.id.title).getBottom() <= a.findViewById(R.id.action).getTop()));
        }
    }

    private static Fragment screen(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }
}
