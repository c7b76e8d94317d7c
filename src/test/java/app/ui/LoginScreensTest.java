package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Login from its screen, under the app's own Application and behind the launcher (which stops at
 * its hidden strings): the identifier and password typed on AuthHostActivity, the stand-in server
 * answering, home opening or the server's error shown in a dialog of its title, message and labelled button (job B1); the demo identifier opening a
 * demo session, whose calls go under "demonstration/" (job A11); the pre-login help menu (job B9);
 * the customer/prospect choice, its two buttons and its help button labelled apart, leading to login, "Devenir client"'s page opening the
 * site's page in the app's web screen (job B10); the consent page of a client's request, accepted
 * (job B7); password_change:// opening the password form, whose new password the server takes for the
 * next login (job B5); the saved users listed to switch user after two customers logged in, the
 * second added from the first one's card, and one removed with its icon once confirmed, and a saved user picked from a list longer than the screen showing that user's form (job B3); the fingerprint login: after the opt-in (job C8)
 * the saved user's form is the fingerprint's, whose success (Robolectric's FingerprintManager shadow)
 * decrypts the password stored under a keystore key (TestAndroidKeyStore) and logs in (job B2), and turned
 * off in the security settings (job N1) it leaves no password stored; the
 * password-change step of the post-login workflow (LoginGateActivity's login intent), whose result
 * screen (LoginActivity) identifies the session again and finishes with the new login response (job
 * B4); the user-id migration: its intro with its page, the security
 * form with the user's name, the password checked by the server, then the user id to share (job B8);
 * the result page of a client's authorisation request, as OAuthActivity opens it with no logo position, and the login
 * opened for a request naming a user never saved, under a dialog saying so (job B6).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    public void loginOpensHome() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle(login);
            login.onActivity(a -> {
                assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertTrue(a.isFinishing());
                assertTrue(SessionManager.isAuthenticated());
            });
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "wrong"));
            ContactScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ContactScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Identifiant ou mot de passe incorrect."));
            login.onActivity(a -> {
                Dialog error = ShadowDialog.getLatestDialog();
                assertEquals("Identifiant ou mot de passe incorrect.", ((TextView) error.findViewById(R.id.message)).getText().toString());
                assertEquals(null, error.findViewById(R.id.datepicker));
                assertEquals(a.getString(R.string.dialog_factory2_string_2), ((TextView) error.findViewById(R.id.validate)).getText().toString());
                assertTrue(error.findViewById(R.id.title).getBottom() <= error.findViewById(R.id.message).getTop());
                assertEquals(null, shadowOf(a).getNextStartedActivity());
                assertEquals("", form(a).getPasswordInput().getEditText().getText().toString());
            });
        }
    }

    @Test
    public void demoIdentifierOpensADemoSession() throws Exception {
        String demo = EncodedStringLoader.getDecodedString(2131887641);
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, demo, EncodedStringLoader.getDecodedString(2131887640)));
            settle(login);
            login.onActivity(a -> {
                assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertTrue(SessionManager2.INSTANCE.isDemo());
                assertEquals("http://127.0.0.1:8089/demonstration/", SessionManager2.INSTANCE.getRootUrl());
            });
        }
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            assertTrue(ScreenTestSupport.textsOnceShown(home, "+1,523.45 €").contains("Compte courant"));
        }
    }

    @Test
    public void customerChoiceOpensLogin() throws Exception {
        Intent login = loginScreen();
        List<Intent> becomeClient = new ArrayList<>();
        try (ActivityScenario<Activity> choice = ActivityScenario.launch(SubscriptionChoiceActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), null))) {
            choice.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                String customer = ((TextView) a.findViewById(R.id.already_registered_button)).getText().toString();
                String prospect = ((TextView) a.findViewById(R.id.button_enrollment)).getText().toString();
                assertTrue(customer + " / " + prospect, !customer.isEmpty() && !prospect.isEmpty() && !customer.equals(prospect));
                assertTrue(((TextView) a.findViewById(R.id.help_button)).getText().length() > 0);
                a.findViewById(R.id.button_enrollment).performClick();
                becomeClient.add(shadowOf(a).getNextStartedActivity());
                a.findViewById(R.id.already_registered_button).performClick();
                assertEquals(login.getComponent(), shadowOf(a).getNextStartedActivity().getComponent());
                assertTrue(a.isFinishing());
            });
        }
        // "Devenir client" shows the stand-in's page, before login, whose entry opens the site's page in the app's browser.
        assertTrue(entryOpens(becomeClient.get(0), "Ouvrir un compte en ligne").contains("<h1>Devenir client</h1>"));
    }

    @Test
    public void helpMenuBeforeLoginListsTheEmergencyEntries() throws Exception {
        loginScreen();
        List<Intent> opened = new ArrayList<>();
        try (ActivityScenario<Activity> menu = ActivityScenario.launch(WebLoadingLauncher.Companion.createIntent(ApplicationProvider.getApplicationContext()))) {
            menu.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler_view);
                java.util.List<String> titles = new java.util.ArrayList<>();
                for (PagingItem item : ((PagingAdapter) list.getAdapter()).getItems())
                    if (item.getPayload() instanceof HelpItem) titles.add(((HelpItem) item.getPayload()).getTitle());
                assertTrue(titles.toString(), titles.contains(EncodedStringLoader.getDecodedString(R.string.re_help_item_opposition_card)));
                assertTrue(titles.toString(), titles.contains(EncodedStringLoader.getDecodedString(R.string.re_help_item_opposition_phone)));
                // The card opposition, the helpline and the help entry each open what the stand-in serves before login.
                List<PagingItem> items = ((PagingAdapter) list.getAdapter()).getItems();
                for (int title : new int[] {R.string.re_help_item_opposition_card, R.string.re_help_item_helpline, R.string.re_help_item_help_entry}) {
                    int i = 0;
                    while (!(items.get(i).getPayload() instanceof HelpItem && ((HelpItem) items.get(i).getPayload()).getTitle().equals(EncodedStringLoader.getDecodedString(title)))) i++;
                    ContactScreens.row(list, i).performClick();
                    opened.add(shadowOf(a.getApplication()).getNextStartedActivity());
                }
            });
        }
        assertTrue(pageShown(opened.get(0), "Carte perdue ou volee : 09 69 39 99 98"));
        assertTrue(pageShown(opened.get(1), "Mon agence : 04 93 00 00 00"));
        String url = opened.get(2).getStringExtra("EXTRA_URL");
        assertTrue(url, new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>Aide</h1>"));
    }

    @Test
    public void oauthDetailsShowThePrecontractualPage() throws Exception {
        loginScreen();
        ContactScreens.login("12345678", "azerty12");
        String[] url = new String[1];
        try (ActivityScenario<Activity> details = ActivityScenario.launch(OAuthDetailsActivity.Launcher.createIntent(ApplicationProvider.getApplicationContext(), new java.util.HashMap<>()))) {
            // The page that the pre-contractual alias names on the stand-in, in the page's web view.
            ContactScreens.waitFor(() -> {
                details.onActivity(a -> url[0] = webView(a.getWindow().getDecorView()) == null ? null : shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl());
                return url[0] != null;
            });
            // its buttons are drawn whole under the page, not one over the other
            details.onActivity(a -> assertNull(ContactScreens.unreadable(a.getWindow().getDecorView())));
        }
        assertTrue(url[0], new String(new java.net.URL(url[0]).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>Informations precontractuelles</h1>"));
    }

    /** Whether the page that a LoadingActivity intent loads shows the text, in the screen it then starts. */
    static boolean pageShown(Intent loading, String text) throws InterruptedException {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(PagesScreensTest.loadedPage(loading))) {
            return ScreenTestSupport.textsOnceShown(screen, text).contains(text);
        }
    }

    /** The web page (its HTML) that a tap on the entry of the page a LoadingActivity intent loads opens in the app's web screen. */
    static String entryOpens(Intent loading, String entry) throws java.io.IOException, InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent[] opened = new Intent[1];
        try (ActivityScenario<Activity> page = ActivityScenario.launch(PagesScreensTest.loadedPage(loading))) {
            assertTrue(entry, ScreenTestSupport.textsOnceShown(page, entry).contains(entry));
            page.onActivity(a -> ContactScreens.clickRow(a, entry));
            ContactScreens.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        String[] url = new String[1];
        try (ActivityScenario<Activity> web = ActivityScenario.launch(opened[0])) {
            ContactScreens.waitFor(() -> {
                web.onActivity(a -> url[0] = webView(a.getWindow().getDecorView()) == null ? null : shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl());
                return url[0] != null;
            });
        }
        return new String(new java.net.URL(url[0]).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        android.webkit.WebView found = null;
        for (int i = 0; found == null && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            found = webView(((android.view.ViewGroup) v).getChildAt(i));
        return found;
    }

    @Test
    public void consentShowsTheClientsRequest() throws Exception {
        loginScreen();
        AuthorizationRequest request = new AuthorizationRequest();
        request.setConsentTitle("Budget+ demande l'acces a vos comptes");
        request.setConsentText("Lecture de vos soldes et operations");
        try (ActivityScenario<Activity> consent = ActivityScenario.launchActivityForResult(ConsentActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), request, 0f))) {
            consent.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                Fragment page = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertEquals("Budget+ demande l'acces a vos comptes", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
                assertEquals("Lecture de vos soldes et operations", ((TextView) page.getView().findViewById(R.id.description)).getText().toString());
                // The request's title heads the page: it is drawn above its text.
                int[] title = new int[2];
                int[] text = new int[2];
                page.getView().findViewById(R.id.title).getLocationInWindow(title);
                page.getView().findViewById(R.id.description).getLocationInWindow(text);
                assertTrue(title[1] < text[1]);
                // The user answers: refuse offered, accept once "always" is ticked.
                assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cancel).getVisibility());
                ((android.widget.CompoundButton) page.getView().findViewById(R.id.checkbox)).setChecked(true);
                TextView accept = page.getView().findViewById(R.id.validate);
                assertEquals(EncodedStringLoader.getDecodedString(R.string.allow), accept.getText().toString());
                accept.performClick();
            });
            assertEquals(Activity.RESULT_OK, consent.getResult().getResultCode());
        }
    }

    @Test
    public void passwordChangeLinkChangesThePassword() {
        Context app = ApplicationProvider.getApplicationContext();
        ContactScreens.login("12345678", "azerty12");
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("password_change://", Link.LinkType.NATIVE), null);
        assertEquals(LoginGateActivity.class.getName(), intent.getComponent().getClassName());
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                changePassword(a, "azerty12", "Printemps2026");
                ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
                assertEquals(SingleFragmentActivity5.class.getName(), next[0].getComponent().getClassName());
            });
        }
        // The confirmation shows its title and the button that goes on, on the screen.
        try (ActivityScenario<Activity> done = ActivityScenario.launch(next[0])) {
            done.onActivity(d -> assertTrue(ContactScreens.onScreen(d, d.getString(R.string.password_creation_confirm))
                    && ContactScreens.onScreen(d, d.getString(R.string.button_bar_done))));
        }
        ContactScreens.login("12345678", "Printemps2026");
    }

    @Test
    public void oauthResultPageShowsItsMessageAndButtons() {
        try (ActivityScenario<Activity> result = ActivityScenario.launch(ResultActivity.Companion.createIntent(app(), granted(), new HashMap<>(), -1f))) {
            result.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.onScreen(a, "Continuer") && ContactScreens.onScreen(a, "L'application partenaire peut désormais accéder à vos informations."));
                assertNull(ContactScreens.unreadable(screen(a).getView()));
                // no empty checkbox, and Continuer can be tapped
                assertTrue(a.findViewById(R.id.checkbox).getVisibility() == View.GONE && a.findViewById(R.id.validate).isEnabled());
            });
        }
    }

    @Test
    public void oauthRequestForAnUnknownUserSaysSoOnTheLogin() {
        // the client's request names a user this device never saved: the login opens under a dialog saying so, with no raw {token}
        new ConsentPreferences2().setHasSeenOnBoarding();
        try (ActivityScenario<Activity> login = ActivityScenario.launch(AuthHostActivity.Companion.buildLaunchIntent(app(), null, null, null, null, "99999999"))) {
            login.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                List<String> texts = ContactScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                assertTrue(texts.toString(), texts.contains("Identifiant inconnu") && texts.stream().noneMatch(t -> t.contains("{")));
            });
        }
    }

    @Test
    public void oauthRequestForAnotherUserThanTheSavedOneOpensTheLogin() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle(login);
        }
        // AuthFlowActivity.proceed hands a requested user the device has no credential for to the login as its BAD_ID_EXTRA
        try (ActivityScenario<Activity> login = ActivityScenario.launch(SessionManager.Companion.createLoginIntent(true).putExtra("BAD_ID_EXTRA", "99999999"))) {
            login.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.texts(a).toString(), ContactScreens.texts(a).contains("Mme Marie Dupont"));
            });
        }
    }

    /** A client's request that the bank granted. */
    private static AuthorizationRequest granted() {
        AuthorizationRequest request = new AuthorizationRequest();
        request.setReturnCode(0);
        return request;
    }

    @Test
    public void savedUsersAreListedToSwitchUser() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle(login);
        }
        try (ActivityScenario<Activity> login = ActivityScenario.launch(SessionManager.Companion.createLoginIntent(true))) {
            login.onActivity(a -> {
                RecyclerView list = savedUsers(a);
                // the generated layout leaves the list a few pixels under Robolectric's screen: lay all its rows out
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                list.getChildAt(list.getChildCount() - 1).performClick();
                ShadowLooper.idleMainLooper();
                submit(a, "87654321", "motdepasse");
            });
            settle(login);
        }
        try (ActivityScenario<Activity> login = ActivityScenario.launch(SessionManager.Companion.createLoginIntent(true))) {
            login.onActivity(a -> {
                RecyclerView list = savedUsers(a);
                assertEquals("[[M Jean Martin, ****4321], [Mme Marie Dupont, ****5678], [" + app().getString(R.string.switch_user_login) + "]]",
                        ContactScreens.rows(list).toString());
                // Marie Dupont's remove icon, then the confirmation: only Jean Martin stays saved.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                View row = ContactScreens.find(list, "Mme Marie Dupont");
                while (row.getParent() != list) row = (View) row.getParent();
                // the cell reads avatar, name over masked id, remove icon, in a row
                int[][] at = new int[4][2];
                int[] parts = {R.id.icon, R.id.title, R.id.subtitle, R.id.action};
                for (int i = 0; i < 4; i++) row.findViewById(parts[i]).getLocationOnScreen(at[i]);
                assertTrue(java.util.Arrays.deepToString(at), at[0][0] < at[1][0] && at[1][1] < at[2][1] && at[1][0] < at[3][0] && at[3][1] < at[2][1]);
                row.findViewById(R.id.action).performClick();
                ShadowLooper.idleMainLooper();
                // the confirmation shows no date picker, and its buttons read as words
                Dialog confirm = ShadowDialog.getLatestDialog();
                assertTrue(confirm.findViewById(R.id.datepicker) == null);
                assertEquals(app().getString(R.string.remove_acount_dialog_yes) + "/" + app().getString(R.string.remove_acount_dialog_no),
                        ((TextView) confirm.findViewById(R.id.validate)).getText() + "/" + ((TextView) confirm.findViewById(R.id.cancel)).getText());
                confirm.findViewById(R.id.validate).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals("[[M Jean Martin, ****4321], [" + app().getString(R.string.switch_user_login) + "]]", ContactScreens.rows(list).toString());
            });
        }
    }

    @Test
    public void savedUserIsPickedFromAListLongerThanTheScreen() {
        // ten saved users: more rows than the switch-user list lays out at once
        for (int i = 10; i < 20; i++)
            CredentialRepository.Companion.saveAccount(new Account4("100000" + i, "M Client " + i, null, null, "100000" + i,
                    Account4.AccountType.DEFAULT, ContractType.PAR, null, null, null, null));
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> {
                RecyclerView list = savedUsers(a);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                assertTrue(list.getChildCount() < list.getAdapter().getItemCount());
                // the second row picked: the form is that user's
                list.getChildAt(1).performClick();
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.texts(a).toString(), ContactScreens.texts(a).containsAll(List.of("M Client 18", "10000018")));
            });
        }
    }

    @Test
    public void passwordChangeStepOfTheLoginWorkflowEndsWithANewLogin() {
        ContactScreens.login("12345678", "azerty12");
        UserProfile before = SessionManager2.INSTANCE.getEnvironment();
        LoginWorkflowState workflow = new LoginWorkflowState(new ArrayList<>(List.of(LoginWorkflow.CHANGE_PASSWORD)), null, null, null, null, null);
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(LoginGateActivity.Navigator.createLoginIntent(workflow))) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                changePassword(a, "azerty12", "Printemps2026");
                ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
            });
        }
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("[]", LoginActivity2.Launcher.getLoginResponse(next[0]).getLoginWorkflows().toString());
        try (ActivityScenario<Activity> result = ActivityScenario.launchActivityForResult(next[0])) {
            result.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                // The text that goes on is drawn on the screen, under the page's title.
                assertTrue(ContactScreens.onScreen(a, app().getString(R.string.login_activity_create_args))
                        && ContactScreens.onScreen(a, app().getString(R.string.contract_info_type_main_button_text)));
                ContactScreens.find(a.getWindow().getDecorView(), app().getString(R.string.contract_info_type_main_button_text)).performClick();
                ContactScreens.waitFor(a::isFinishing);
            });
            assertEquals(Activity.RESULT_OK, result.getResult().getResultCode());
            assertEquals("[]", LoginActivity2.Launcher.getLoginResponse(result.getResult().getResultData()).getLoginWorkflows().toString());
        }
        // the session was identified again: a new profile, with the date of the password change (the stand-in's date, its seed's "today")
        assertTrue(SessionManager2.INSTANCE.getEnvironment() != before);
        assertEquals("20261216", SessionManager2.INSTANCE.getEnvironment().getPasswordChangedDate());
    }

    @Test
    public void userIdMigrationChecksThePasswordThenShowsTheUserId() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle(login);
        }
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> intro = ActivityScenario.launch(UserIdMigrationActivity.Companion.createIntent(app()))) {
            String[] url = new String[1];
            intro.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                url[0] = shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
            });
            // the intro's page is the stand-in's; once the web view has loaded it, Continuer is on, under the screen's title
            assertTrue(url[0], new String(new java.net.URL(url[0]).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>Votre identifiant change</h1>"));
            intro.onActivity(a -> {
                android.webkit.WebView page = webView(a.getWindow().getDecorView());
                shadowOf(page).getWebViewClient().onPageFinished(page, url[0]);
                View go = ContactScreens.find(a.getWindow().getDecorView(), EncodedStringLoader.getDecodedString(R.string.re_common_continue));
                assertTrue(go.isEnabled() && ContactScreens.onScreen(a, EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_intro_screen_title)));
                assertNull(ContactScreens.unreadable(a.getWindow().getDecorView()));
                go.performClick();
                next[0] = shadowOf(a).getNextStartedActivity();
            });
        }
        assertEquals(SecurityFormActivity.class.getName(), next[0].getComponent().getClassName());
        try (ActivityScenario<Activity> form = ActivityScenario.launch(next[0])) {
            form.onActivity(a -> {
                ContactScreens.waitFor(() -> ContactScreens.texts(a).contains("Mme Marie Dupont"));
                assertNull(ContactScreens.unreadable(screen(a).getView()));
                ((EditText) a.findViewById(R.id.bottom_holder).findViewById(R.id.lisa_form_item_input)).setText("azerty12");
                ContactScreens.find(a.getWindow().getDecorView(), EncodedStringLoader.getDecodedString(R.string.continue_button)).performClick();
                ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
            });
        }
        assertEquals(UserIdActivity.class.getName(), next[0].getComponent().getClassName());
        try (ActivityScenario<Activity> userId = ActivityScenario.launch(next[0])) {
            userId.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                ContactScreens.find(a.getWindow().getDecorView(), EncodedStringLoader.getDecodedString(R.string.share)).performClick();
                Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("12345678", share.getStringExtra(Intent.EXTRA_TEXT));
            });
        }
    }

    /** A device with one enrolled fingerprint and the keystore, logged in once with the password. */
    private ShadowFingerprintManager loggedInWithAFingerprintSensor() throws Exception {
        TestAndroidKeyStore.install();
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((Application) app()).grantPermissions("android.permission.USE_FINGERPRINT");
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle(login);
        }
        return sensor;
    }

    @Test
    public void fingerprintLoginAfterOptIn() throws Exception {
        ShadowFingerprintManager sensor = loggedInWithAFingerprintSensor();
        // the opt-in (job C8): the password is encrypted with the keystore key that the fingerprint unlocks
        try (ActivityScenario<Activity> onboarding = ActivityScenario.launch(OnboardingActivity.Companion.createIntent(app(), "12345678", "azerty12"))) {
            onboarding.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                ((FingerprintSetupActivity) screen(a)).getValidateButton().getButton().performClick();
                ShadowLooper.idleMainLooper();
                View register = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView();
                // the register page's promises read as lines of text beside their check marks
                assertTrue(ContactScreens.onScreen(ContactScreens.find(register, a.getString(R.string.onboarding_fingerprint_microbrew))));
                // the switch says what it accepts; no promise shows a raw {token}
                assertTrue(ContactScreens.onScreen(ContactScreens.find(register, a.getString(R.string.onboarding_fingerprint_cgu))));
                assertTrue(ContactScreens.texts(register).toString(), ContactScreens.texts(register).stream().noneMatch(t -> t.contains("{")));
                ((android.widget.CompoundButton) register.findViewById(R.id.switch_cgu)).setChecked(true);
                register.findViewById(R.id.main_action).performClick();
                ShadowLooper.idleMainLooper();
                sensor.authenticationSucceeds();
                ShadowLooper.idleMainLooper();
                // after the success animation the page's action is drawn whole on the screen
                assertNull(ContactScreens.unreadable(register.findViewById(R.id.main_action)));
            });
        }
        try (ActivityScenario<Activity> login = ActivityScenario.launch(SessionManager.Companion.createLoginIntent(true))) {
            login.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                List<Fragment> forms = screen(a).getChildFragmentManager().getFragments();
                assertTrue(forms.toString(), forms.get(0) instanceof FingerprintLoginFragment);
                // the fingerprint prompt shows its icon
                assertTrue(ContactScreens.onScreen(a.findViewById(R.id.fingerprint_holder).findViewById(R.id.icon)));
                sensor.authenticationSucceeds();
            });
            settle(login);
            // the server took the password that the fingerprint decrypted: home opens (under the enrolment offer)
            login.onActivity(a -> {
                List<String> started = new ArrayList<>();
                for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
                assertTrue(started.toString(), started.contains(HomeActivity.class.getName()));
                assertTrue(a.isFinishing());
            });
        }
        assertTrue(SessionManager.isAuthenticated());
    }

    @Test
    public void fingerprintLoginTurnedOffInTheSettingsForgetsThePassword() throws Exception {
        ShadowFingerprintManager sensor = loggedInWithAFingerprintSensor();
        try (ActivityScenario<Activity> onboarding = ActivityScenario.launch(OnboardingActivity.Companion.createIntent(app(), "12345678", "azerty12"))) {
            onboarding.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                ((FingerprintSetupActivity) screen(a)).getValidateButton().getButton().performClick();
                ShadowLooper.idleMainLooper();
                View register = screen(a).getView();
                ((android.widget.CompoundButton) register.findViewById(R.id.switch_cgu)).setChecked(true);
                register.findViewById(R.id.main_action).performClick();
                ShadowLooper.idleMainLooper();
                sensor.authenticationSucceeds();
                ShadowLooper.idleMainLooper();
            });
        }
        String user = new CredentialRepository().getAccount().getUniqueId();
        assertTrue(BiometricHelper.Companion.containsKey(user));
        // security_options:// : the fingerprint login switched off and the dialog's "Désactiver" confirmed
        try (ActivityScenario<Activity> settings = ActivityScenario.launch(SettingsScreensTest.open(app(), "security_options://"))) {
            PagesScreensTest.waitForText(settings, "Connexion par empreinte digitale");
            settings.onActivity(a -> {
                View row = ContactScreens.find(a.getWindow().getDecorView(), "Connexion par empreinte digitale");
                while (row.findViewById(R.id.check) == null) row = (View) row.getParent();
                row.findViewById(R.id.check).performClick();
                ShadowLooper.idleMainLooper();
                ContactScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Désactiver").performClick();
                ShadowLooper.idleMainLooper();
            });
            PagesScreensTest.waitForText(settings, "Vous pouvez l'activer lors de votre prochaine connexion.");
        }
        // the password that the fingerprint unlocked is no longer stored
        assertFalse(BiometricHelper.Companion.containsKey(user));
    }

    /** Types the current password and the new one twice in the password form, then validates. */
    private static void changePassword(Activity a, String current, String changed) {
        List<EditText> fields = new ArrayList<>();
        for (ListItem3 item : ((PasswordFormFragment) screen(a)).getElements())
            if (item instanceof TextInputFormItem) fields.add(((TextInputFormItem) item).getEditText());
        // each field, rule and button drawn whole on the screen, none over another
        assertNull(ContactScreens.unreadable(screen(a).getView()));
        fields.get(0).setText(current);
        fields.get(1).setText(changed);
        fields.get(2).setText(changed);
        ContactScreens.find(a.getWindow().getDecorView(), app().getString(R.string.button_bar_validate)).performClick();
    }

    /** The launcher runs first (and stops at its hidden strings); then the login screen it opens. */
    static Intent loginScreen() {
        Context app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<Activity> splash = ActivityScenario.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))) {
            throw new AssertionError("the splash ran past its hidden strings");
        } catch (RuntimeException expected) {
            // UnsupportedOperationException: hidden string constants are not decoded
        }
        new ConsentPreferences2().setHasSeenOnBoarding();
        return SessionManager.Companion.createLoginIntent(true);
    }

    static void submit(Activity a, String identifier, String password) {
        ShadowLooper.idleMainLooper();
        LoginPasswordFragment form = form(a);
        form.getUsernameInput().getEditText().setText(identifier);
        form.getPasswordInput().getEditText().setText(password);
        form.getSecondaryAction().getButton().performClick();
    }

    /** The app's requests run on Rx io threads: waits (up to 5 s) until the login screen has the server's answer and moved on to the next screen. */
    static void settle(ActivityScenario<Activity> login) {
        ContactScreens.waitFor(() -> {
            boolean[] answered = new boolean[1];
            login.onActivity(a -> answered[0] = a.isFinishing() && shadowOf(a).peekNextStartedActivity() != null);
            return answered[0];
        });
    }

    static LoginPasswordFragment form(Activity a) {
        Fragment host = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof LoginPasswordFragment) return (LoginPasswordFragment) f;
        throw new AssertionError("no password form in " + host.getChildFragmentManager().getFragments());
    }

    /** The saved user's card on the login form opens the list of saved users. */
    private static RecyclerView savedUsers(Activity a) {
        ShadowLooper.idleMainLooper();
        ((View) form(a).getView().findViewById(R.id.switch_user).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        return screen(a).getChildFragmentManager().findFragmentById(R.id.fragment_holder).getView().findViewById(R.id.recycler_view);
    }

    private static Context app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static Fragment screen(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }
}
