package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;
import com.cm_prod.bad.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Onboarding screens under the app's own Application: job O1 (the start's first screen, the first run's welcome
 * with its title, goes on to the terms and their full text with the terms page; accepted, or refused, the onboarding
 * opens the login, where the user logs in), O2 (the tutorial's pages all show, the first the server's page), O3 (the
 * fingerprint-success link opens the welcome screen with its texts and button), O4 (once the customer accepts on the
 * cookie consent step, the account's operations page view reaches the analytics tracker).
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    public void firstRunAcceptedOpensTheLoginWhereTheUserLogsIn() throws Exception {
        Intent login = walkTheFirstRun(true);
        assertEquals(AuthHostActivity.class.getName(), login.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(login)) {
            screen.onActivity(a -> LoginScreensTest.submit(a, "12345678", "azerty12"));
            LoginScreensTest.settle(screen);
            screen.onActivity(a -> assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName()));
        }
    }

    @Test
    public void firstRunRefusedOpensTheLoginToo() {
        assertEquals(AuthHostActivity.class.getName(), walkTheFirstRun(false).getComponent().getClassName());
    }

    /**
     * The start's first screen: the welcome, Continue to the terms, Continue to their full text (the terms page nested
     * in it), then the consent switched on and Validate, or Cancel. Returns the screen that the onboarding opens as it ends.
     */
    private static Intent walkTheFirstRun(boolean accept) {
        Intent first = SessionManager.Companion.createLoginIntent(true);
        assertEquals(OnboardingActivity2.class.getName(), first.getComponent().getClassName());
        Intent[] next = new Intent[1];
        try (ActivityScenario<OnboardingActivity2> screen = ActivityScenario.launch(first)) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                Fragment welcome = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(welcome), welcome instanceof ConsentGateFragment);
                assertEquals("Bienvenue dans " + activity.getString(R.string.app_name),
                        ((TextView) welcome.requireView().findViewById(R.id.title)).getText().toString());
                String continueLabel = "Continuer";
                ContactScreens.find(welcome.requireView(), continueLabel).performClick();
                ShadowLooper.idleMainLooper();
                Fragment terms = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(terms), terms instanceof TermsFragment);
                ContactScreens.find(terms.requireView(), continueLabel).performClick();
                ShadowLooper.idleMainLooper();
                ConsentOnboardingFragment full = (ConsentOnboardingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                BaseWebFragment page = (BaseWebFragment) full.getChildFragmentManager().findFragmentById(R.id.nested_fragment_holder);
                String url = shadowOf(page.getWebView()).getLastLoadedUrl();
                try {
                    assertTrue(url, new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Conditions generales"));
                } catch (java.io.IOException e) {
                    throw new AssertionError(url, e);
                }
                shadowOf(activity).clearNextStartedActivities();
                if (accept) {
                    full.requireView().findViewById(R.id.lisa_form_item_input).performClick();
                    ContactScreens.find(full.requireView(), continueLabel).performClick();
                } else {
                    ContactScreens.find(full.requireView(), activity.getString(R.string.re_common_cancel)).performClick();
                }
                ShadowLooper.idleMainLooper();
                assertTrue(activity.isFinishing());
                next[0] = shadowOf(activity).getNextStartedActivity();
            });
        }
        return next[0];
    }

    @Test
    public void tutorialPagesAllShow() throws Exception {
        PagesScreensTest.logIn(bankServer.server());
        try (ActivityScenario<TutorialActivity> screen = ActivityScenario.launch(TutorialActivity.class)) {
            List<String> texts = PagesScreensTest.waitForText(screen, "Payer avec votre mobile");
            assertTrue(String.valueOf(texts), texts.contains("Comment ça marche ?"));
            screen.onActivity(activity -> {
                for (int page = 1; page <= 2; page++) {
                    activity.findViewById(R.id.main_action).performClick();
                    ShadowLooper.idleMainLooper();
                    assertEquals(page, activity.getPager().getCurrentItem());
                }
                List<String> last = ContactScreens.texts(activity);
                String app = activity.getString(R.string.page_promo_fragment_accounts_ref);
                assertTrue(String.valueOf(last), last.contains("Pour accéder au paiement entre amis")
                        && last.stream().anyMatch(t -> t.endsWith(app)));
            });
        }
    }

    @Test
    public void fingerprintSuccessLinkShowsTheWelcome() throws Exception {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Intent welcome = SettingsScreensTest.open(context, "touchid_success");
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(welcome)) {
            PagesScreensTest.waitForText(screen, context.getString(R.string.re_onboard_welcome_continue_pro));
            // The welcome's title, subtitle and button are drawn on the screen.
            screen.onActivity(a -> assertTrue(ContactScreens.onScreen(a, context.getString(R.string.re_general_skip))
                    && ContactScreens.onScreen(a, context.getString(R.string.re_onboard_welcome_continue_pro))
                    && ContactScreens.onScreen(a, context.getString(R.string.re_dismiss))));
        }
    }

    @Test
    public void pageViewReachesTheTrackerOnceConsented() throws Exception {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        ContactScreens.login("87654321", "motdepasse");
        // the user's menu, as the home loads it: it carries the features the bank opens (DCLIC_EVENTS)
        List<ApiResult> menu = new java.util.ArrayList<>();
        new MenuServiceProvider().fetchMenuService(new ThemeAttributeReader(context)).getObservable()
                .filter(r -> !(r instanceof EmptyResult)).subscribe(menu::add);
        ContactScreens.waitFor(() -> !menu.isEmpty());
        try (ActivityScenario<OnboardingActivity2> consent = ActivityScenario.launch(
                OnboardingActivity2.Companion.createIntent(context, OnboardingStep.COOKIES_CONSENT, null))) {
            ShadowLooper.idleMainLooper();
            // the step's title names the app, with no raw {token}
            consent.onActivity(activity -> assertTrue(ContactScreens.onScreen(activity, "Bienvenue dans " + activity.getString(R.string.app_name))));
            consent.onActivity(activity -> ContactScreens.find(activity.getWindow().getDecorView(),
                    activity.getString(R.string.re_common_continue)).performClick());
            ShadowLooper.idleMainLooper();
        }
        List<ContextEntry> sent = AnalyticsPrefs.getInstance(context).getSentEvents();
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(ContactScreens.openedFromOverview("Compte cheques"))) {
            String page = context.getString(R.string.widget_operations, "Compte cheques");
            ContactScreens.waitFor(() -> sent.stream().anyMatch(e -> "page.display".equals(e.getName()) && page.equals(e.getData().get("page"))));
        }
    }
}
