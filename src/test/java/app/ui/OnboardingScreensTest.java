package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Onboarding screens under the app's own Application: job O1 (the first run's welcome page, its title and
 * its continue button, which goes on to the terms), O2 (the tutorial's first page shows the server's page), O3 (the
 * fingerprint-success link opens the welcome screen with its texts and button), O4 (once the customer accepts on the
 * cookie consent step, the account's operations page view reaches the analytics tracker).
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    public void firstRunWelcomeGoesOnToTheTerms() {
        Intent first = SessionManager.Companion.createLoginIntent(true);
        assertEquals(OnboardingActivity2.class.getName(), first.getComponent().getClassName());
        try (ActivityScenario<OnboardingActivity2> screen = ActivityScenario.launch(first)) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                Fragment welcome = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(welcome), welcome instanceof ConsentGateFragment);
                assertEquals(activity.getString(R.string.re_onboarding_consent_title),
                        ((TextView) welcome.requireView().findViewById(R.id.title)).getText().toString());
                TextView next = welcome.requireView().findViewById(R.id.lisa_button);
                assertEquals(activity.getString(R.string.re_common_continue), next.getText().toString());
                next.performClick();
                ShadowLooper.idleMainLooper();
                Fragment terms = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(terms), terms instanceof TermsFragment);
                assertEquals(activity.getString(R.string.re_common_continue),
                        ((TextView) terms.requireView().findViewById(R.id.lisa_button)).getText().toString());
            });
        }
    }

    @Test
    public void tutorialFirstPageFromTheServer() throws Exception {
        PagesScreensTest.logIn(bankServer.server());
        try (ActivityScenario<TutorialActivity> screen = ActivityScenario.launch(TutorialActivity.class)) {
            List<String> texts = PagesScreensTest.waitForText(screen, "Payer avec votre mobile");
            assertTrue(String.valueOf(texts), texts.contains("Comment ça marche ?"));
        }
    }

    @Test
    public void fingerprintSuccessLinkShowsTheWelcome() throws Exception {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Intent welcome = SettingsScreensTest.open(context, "touchid_success");
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(welcome)) {
            List<String> texts = PagesScreensTest.waitForText(screen, context.getString(R.string.re_onboard_welcome_continue_pro));
            assertTrue(String.valueOf(texts), texts.contains(context.getString(R.string.re_general_skip))
                    && texts.contains(context.getString(R.string.re_dismiss)));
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
