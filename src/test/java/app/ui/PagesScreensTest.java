package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BankServer;

/**
 * Server pages and their screens under the app's own Application, the stand-in server answering: job A6
 * (a page link opens LoadingActivity, which shows the page the server describes: under its title bar with the server's
 * title, a MENU page's header naming the customer across the grid's row above its entries, an editorial text drawn with its link, which hands on its url, and its strong part larger, a form's time picker whose cancel hands back no time, the password form's two inputs under their labels and its labelled submit button, which sends what the user typed: a wrong current password gets the bank's error in a dialog, a good one the bank's result page in place of the form, and the bank takes the new password;
 * a page the server refuses shows its message with the retry under it, a page's pdf_viewer:// link opens the app's PDF viewer), T2 (the offers link, whose
 * credit module is not part of the app, shows the unavailable-feature page), T3 (the third-party identity link
 * opens the identity pre-check page, logged in and logged out, its entries on the screen without blank lines, each opening its link, the first
 * one the login screen before login), P1 (a web page opens in the app's web screen, under its title), Q1 (locator://
 * lists the server's branches nearest to the device's location first, on the screen, under a bar whose search action opens
 * the address search bar, where an address with no branch says so, and when opened again those
 * nearest to the new location; once the user allows the location at its prompt, those nearest to it; with the location off, its dialog leads to the location settings), Q2 (a branch the locator found opens its
 * details with the server's opening hours), P3 (a contact:// link opens the contact sheet with the link's texts),
 * P2 (appwebsite:// opens the page behind a fresh identification ticket of the server), T1 (a link that needs a
 * session starts the login screen the SDK settings name and reports its result; a page that asks for an enrolment
 * starts, through EnrollActivity, the screen the SDK settings name and maps its "enrolled" result to the link of
 * the enrolment's success).
 */
@RunWith(RobolectricTestRunner.class)
public class PagesScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    static void logIn(BankServer server) throws Exception {
        try (Response login = HttpClients.ClientFactory.getDefaultClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "ws/login").post(new FormBody.Builder()
                        .add("_cm_user", "12345678").add("_cm_pwd", "azerty12").build()).build()).execute()) {
            assertTrue(login.isSuccessful());
        }
        // as the app's login does once the server said yes (CredentialRepository.startSession)
        SessionManager.Companion.setSessionEnabled(false);
        SessionManager.Companion.initializeSessionTimer();
    }

    @Test
    public void pageLinkShowsTheServerPage() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent page = null;
        try (ActivityScenario<LoadingActivity> loading = ActivityScenario.launch(LoadingActivity.Companion.createIntent(
                context, "spid/page/password", null, null, WebService.HttpMethod.POST, false))) {
            for (int i = 0; i < 100 && page == null; i++) {
                ShadowLooper.idleMainLooper();
                page = shadowOf((android.app.Application) context).getNextStartedActivity();
                if (page == null) Thread.sleep(50);
            }
        }
        assertEquals(SingleContentActivity.class.getName(), page.getComponent().getClassName());
        Intent[] answer = new Intent[1];
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(page)) {
            waitForText(screen, "Valider");
            List<String> drawn = new ArrayList<>();
            screen.onActivity(activity -> inputsAndButtons(activity.getWindow().getDecorView(), drawn));
            // the page's title, then (under the section header that names the customer) the two inputs under their labels and the button
            assertEquals("Modifier mon mot de passe", drawn.get(0));
            assertEquals(java.util.Arrays.asList("Mot de passe actuel", "Nouveau mot de passe", "Valider"), drawn.subList(drawn.size() - 3, drawn.size()));
            // a wrong current password: the bank's error shows in a dialog
            send(screen, "mauvais12", "nouveau123");
            ContactScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && ContactScreens.texts(
                    org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mot de passe actuel incorrect."));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            // the current password and a new one: Valider sends them, the bank changes the password and answers its result page
            send(screen, "azerty12", "nouveau123");
            ContactScreens.waitFor(() -> (answer[0] = shadowOf((android.app.Application) context).getNextStartedActivity()) != null);
        }
        try (ActivityScenario<android.app.Activity> result = ActivityScenario.launch(answer[0])) {
            waitForText(result, "Votre mot de passe a ete modifie.");
            result.onActivity(a -> assertTrue(ContactScreens.onScreen(a, "Votre mot de passe a ete modifie.")));
        }
        ContactScreens.login("12345678", "nouveau123");
    }

    @Test
    public void pageErrorShowsItsMessageAboveTheRetry() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<LoadingActivity> loading = ActivityScenario.launch(LoadingActivity.Companion.createIntent(
                context, "spid/page/inconnue", null, null, WebService.HttpMethod.POST, false))) {
            List<String> texts = waitForText(loading, "Réessayer");
            assertTrue(String.valueOf(texts), texts.contains(context.getString(com.cm_prod.bad.R.string.error_generic)));
            // the server's refusal reads as its message, the retry under it, on the screen
            loading.onActivity(a -> readDownward(a, com.cm_prod.bad.R.id.title, com.cm_prod.bad.R.id.action));
        }
    }

    @Test
    public void pdfViewerLinkOpensTheAppsPdfViewer() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String pdf = "https://www.example.fr/releve.pdf";
        Intent viewer = null;
        try (ActivityScenario<LoadingActivity> loading = ActivityScenario.launch(LoadingActivity.Companion.createIntentWithLinks(
                context, new Link("pdf_viewer://" + pdf, Link.LinkType.NATIVE), null, null, null, false))) {
            for (int i = 0; i < 100 && viewer == null; i++) {
                ShadowLooper.idleMainLooper();
                viewer = shadowOf((android.app.Application) context).getNextStartedActivity();
                if (viewer == null) Thread.sleep(50);
            }
        }
        assertEquals(SpidActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf, viewer.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getString("PDF_URL_EXTRA_KEY"));
    }

    @Test
    public void offersLinkShowsTheUnavailableFeature() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent offers = SettingsScreensTest.open(context, "offers://");
        assertEquals(ErrorActivity.class.getName(), offers.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(offers)) {
            waitForText(screen, context.getString(com.cm_prod.bad.R.string.unavailable_feature));
        }
    }

    @Test
    public void identityLinkOpensTheIdentityPrecheck() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // logged in, then logged out (the page is open: before login it has no section header naming the customer), by a
        // user past the onboarding
        new ConsentPreferences2().setHasSeenOnBoarding();
        for (boolean loggedIn : new boolean[] {true, false}) {
            if (!loggedIn) {
                bankServer.server().expireSessions();
                SessionManager.Companion.cleanSession();
            }
            Intent login = SettingsScreensTest.open(context, "itsmeauthentication://");
            assertEquals(LoadingActivity.class.getName(), login.getComponent().getClassName());
            try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(loadedPage(login))) {
                // the page's entries read as their titles on the screen, with no blank lines under them, and open their links
                boolean[] shown = new boolean[1];
                ContactScreens.waitFor(() -> {
                    page.onActivity(a -> shown[0] = ContactScreens.onScreen(a, "Besoin d'aide"));
                    return shown[0];
                });
                page.onActivity(a -> assertEquals(0, blankLines(a.getWindow().getDecorView())));
                tapEntry(page, "Besoin d'aide");
                ContactScreens.waitFor(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
                assertEquals(SettingsScreensTest.open(context, "need_help://").getComponent(),
                        shadowOf((android.app.Application) context).getNextStartedActivity().getComponent());
                // the first row opens the login screen: logged in, once logged out; before login, through the home, which
                // without a session opens it
                tapEntry(page, "Reliez votre identite numerique : connectez-vous d'abord avec votre identifiant");
                ContactScreens.waitFor(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
                Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
                if (!loggedIn) try (ActivityScenario<android.app.Activity> home = ActivityScenario.launch(next)) {
                    next = shadowOf((android.app.Application) context).getNextStartedActivity();
                }
                assertEquals(AuthHostActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    /** Taps the page's entry that shows {@code text} (its clickable view: a folded entry is not a row of its own). */
    private static void tapEntry(ActivityScenario<android.app.Activity> page, String text) {
        page.onActivity(a -> {
            View row = ContactScreens.find(a.getWindow().getDecorView(), text);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
        });
    }

    @Test
    public void menuPageHeadsItsEntriesWithTheCustomersName() throws Exception {
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(loadedPage(LoadingActivity.Companion.createIntent(
                ApplicationProvider.getApplicationContext(), "spid/page/profile", null, null, WebService.HttpMethod.POST, false)))) {
            waitForText(page, "Securite");
            // the section's header names the customer across the grid's whole row, the entries under it
            page.onActivity(a -> {
                View[] rows = new View[3];
                String[] texts = {"Mme Marie DUPONT", "Modifier mon mot de passe", "Securite"};
                for (int i = 0; i < 3; i++) {
                    rows[i] = ContactScreens.find(a.getWindow().getDecorView(), texts[i]);
                    while (!(rows[i].getParent() instanceof androidx.recyclerview.widget.RecyclerView)) rows[i] = (View) rows[i].getParent();
                }
                View list = (View) rows[0].getParent();
                assertTrue(rows[0].getWidth() + " of " + list.getWidth(), rows[0].getWidth() >= list.getWidth() - list.getPaddingLeft() - list.getPaddingRight());
                assertTrue(rows[1].getTop() >= rows[0].getBottom() && rows[2].getTop() >= rows[0].getBottom());
            });
        }
    }

    @Test
    public void editorialTextDrawsItsLinkAndHandsItOn() throws Exception {
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(loadedPage(LoadingActivity.Companion.createIntent(
                ApplicationProvider.getApplicationContext(), "spid/page/profile", null, null, WebService.HttpMethod.POST, false)))) {
            waitForText(page, "Securite");
            // a page's editorial text with a link, in its texts flow as LinkListBinder fills it: drawn, its link tapped hands on its url
            page.onActivity(a -> {
                List<String> opened = new ArrayList<>();
                TextView text = drawEditorialText(a, "Voir [url=https://www.example.com/aide]l'aide[/url]", opened);
                assertEquals("Voir l'aide", text.getText().toString());
                android.text.Spanned drawn = (android.text.Spanned) text.getText();
                drawn.getSpans(0, drawn.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
                assertEquals(List.of("https://www.example.com/aide"), opened);
            });
        }
    }

    @Test
    public void editorialStrongTextIsDrawnLarger() throws Exception {
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(loadedPage(LoadingActivity.Companion.createIntent(
                ApplicationProvider.getApplicationContext(), "spid/page/profile", null, null, WebService.HttpMethod.POST, false)))) {
            waitForText(page, "Securite");
            // a page's editorial text with a strong part: that part 2.75 text units larger, e.g. 14sp (42px at density 3) gives 50px
            page.onActivity(a -> {
                TextView text = drawEditorialText(a, "Un [strong]point important[/strong]", new ArrayList<>());
                android.text.Spanned drawn = (android.text.Spanned) text.getText();
                float density = a.getResources().getDisplayMetrics().density;
                assertEquals(Math.round((text.getTextSize() / density + 2.75f) * density),
                        drawn.getSpans(0, drawn.length(), android.text.style.AbsoluteSizeSpan.class)[0].getSize());
            });
        }
    }

    /** Draws a page's editorial text in its texts flow, as LinkListBinder fills it; its links' urls go to opened. */
    private static TextView drawEditorialText(android.app.Activity a, String bbcode, List<String> opened) {
        View item = a.getLayoutInflater().inflate(com.cm_prod.bad.R.layout.spid_item_editorial_content, null);
        LinkFlow flow = item.findViewById(RowIds.textsFlowId());
        flow.addText(bbcode);
        flow.setLinkListener(url -> { opened.add(url); return kotlin.Unit.INSTANCE; });
        flow.addItemsToParent(false);
        return (TextView) ((ViewGroup) flow.getParent()).getChildAt(1);
    }

    @Test
    public void timePickerCancelledHandsBackNoTime() throws Exception {
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(loadedPage(LoadingActivity.Companion.createIntent(
                ApplicationProvider.getApplicationContext(), "spid/page/password", null, null, WebService.HttpMethod.POST, false)))) {
            waitForText(page, "Valider");
            // a form's time input opens the form's time picker; its cancel button hands back no time
            List<DateValue> picked = new ArrayList<>();
            page.onActivity(a -> {
                List<androidx.fragment.app.Fragment> fragments = new ArrayList<>(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments());
                SpidFormFragment form = null;
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof SpidFormFragment) form = (SpidFormFragment) fragments.get(i);
                    fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
                }
                form.pickDate(null, time -> { picked.add(time); return kotlin.Unit.INSTANCE; });
                form.getParentFragmentManager().executePendingTransactions();
                androidx.fragment.app.Fragment picker = form.getParentFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof TimePickerDialog).findFirst().get();
                picker.requireView().findViewById(com.cm_prod.bad.R.id.cancel).performClick();
            });
            ShadowLooper.idleMainLooper();
            assertTrue(picked.toString(), picked.isEmpty());
        }
    }

    @Test
    public void webPageOpensInTheAppUnderItsTitle() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String url = bankServer.server().baseUrl() + "spid/page/menu";
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(WebActivity.Companion.createIntent(
                context, "Aide", url, null, null, null, false, false, true, false, true, false, false, false, false, false, false))) {
            waitForText(screen, "Aide");
            List<android.webkit.WebView> pages = new ArrayList<>();
            screen.onActivity(activity -> findWebViews(activity.getWindow().getDecorView(), pages));
            android.net.Uri loaded = android.net.Uri.parse(shadowOf(pages.get(0)).getLastLoadedUrl());
            assertEquals(url, loaded.buildUpon().clearQuery().build().toString());
            assertEquals("AN", loaded.getQueryParameter("media"));
        }
    }

    @Test
    public void locatorLinkListsTheBranchesNearestFirst() {
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> screen = locator()) {
            List<List<String>> rows = ContactScreens.rows(branchList(screen));
            assertTrue(String.valueOf(rows), rows.get(1).contains("Agence Nice Port") && rows.get(2).contains("Agence Nice Massena"));
            screen.onActivity(a -> assertTrue(ContactScreens.onScreen(a, "Agence Nice Port")));
            // the bar offers the search and locate actions; search opens the address search bar
            screen.onActivity(a -> {
                View search = a.findViewById(com.cm_prod.bad.R.id.search);
                assertTrue(ContactScreens.onScreen(search) && ContactScreens.onScreen(a.findViewById(com.cm_prod.bad.R.id.locate)));
                search.performClick();
            });
            ShadowLooper.idleMainLooper();
            screen.onActivity(a -> {
                TextView address = a.findViewById(com.cm_prod.bad.R.id.search_ac);
                assertTrue(ContactScreens.onScreen(address));
                // an address with no branch: the list gives way to the message that says so
                address.setText("Lyon");
                address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            });
            boolean[] none = new boolean[1];
            ContactScreens.waitFor(() -> {
                screen.onActivity(a -> none[0] = ContactScreens.onScreen(a, "Aucune agence trouvée"));
                return none[0];
            });
        }
        // opened again in the same process, from Paris: the branches nearest to Paris first
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> screen = locator(48.8606, 2.3376)) {
            List<List<String>> rows = ContactScreens.rows(branchList(screen));
            assertTrue(String.valueOf(rows), rows.get(1).contains("Agence Paris Louvre"));
        }
    }

    @Test
    public void locatorBranchShowsItsOpeningHours() throws Exception {
        Intent[] details = new Intent[1];
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> screen = locator()) {
            androidx.recyclerview.widget.RecyclerView list = branchList(screen);
            screen.onActivity(activity -> {
                ContactScreens.row(list, 2).performClick();
                details[0] = shadowOf(activity).getNextStartedActivity();
            });
        }
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(details[0])) {
            List<String> texts = waitForText(screen, "Agence Nice Massena");
            assertTrue(String.valueOf(texts), texts.contains("09:00 - 12:00 / 14:00 - 17:00")); // Friday's, of the server's timetable
            screen.onActivity(a -> assertTrue(ContactScreens.onScreen(a, "09:00 - 12:00 / 14:00 - 17:00")
                    && ContactScreens.onScreen(a, "0493000000") && ContactScreens.onScreen(a, "Appel")));
        }
    }

    @Test
    public void branchWithoutAppointmentHoursShowsItsOpeningHours() throws Exception {
        // a branch whose answer gives no appointment hours (null) opens its details with its opening hours
        ResponseTypeProvider answer = new ResponseTypeProvider();
        answer.parseJson("{\"returnCode\": 0, \"pois\": [{\"name\": \"Agence Nice Massena\", \"type\": \"BRANCH\", \"branchCode\": \"06000\","
                + " \"openingHours\": [{\"day\": 5, \"hours\": \"09:00 - 12:00\"}, {\"day\": 5, \"hours\": \"14:00 - 17:00\"}], \"appointmentsHours\": null}]}");
        Intent details = BranchIntentFactory.Companion.createBranchIntent(ApplicationProvider.getApplicationContext(), answer.getResponse().getPois().get(0));
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(details)) {
            List<String> texts = waitForText(screen, "Agence Nice Massena");
            assertTrue(String.valueOf(texts), texts.contains("09:00 - 12:00 / 14:00 - 17:00"));
        }
    }

    @Test
    public void locatorWithTheLocationOffLeadsToTheLocationSettings() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> screen = locator()) {
            ContactScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(ContactScreens.onScreen(ContactScreens.find(dialog.getWindow().getDecorView(),
                    "Activez la localisation pour trouver les agences proches de vous")));
            TextView settings = dialog.findViewById(com.cm_prod.bad.R.id.validate);
            assertEquals("Paramètres", settings.getText().toString());
            settings.performClick();
            screen.onActivity(a -> assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    shadowOf(a).getNextStartedActivity().getAction()));
        }
    }

    @Test
    public void locatorListsTheNearestBranchesOnceTheUserAllowsTheLocation() {
        Context context = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> screen = ActivityScenario.launch(SettingsScreensTest.open(context, "locator://"))) {
            ShadowLooper.idleMainLooper();
            // the user allows the location at the prompt
            shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            screen.onActivity(a -> {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
            });
            ShadowLooper.idleMainLooper();
            android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
            here.setLatitude(43.7009);
            here.setLongitude(7.2683);
            here.setAccuracy(10);
            shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            List<List<String>> rows = ContactScreens.rows(branchList(screen));
            assertTrue(String.valueOf(rows), rows.get(1).contains("Agence Nice Massena"));
        }
    }

    /** locator:// opened with the device near the port of Nice. */
    private static ActivityScenario<androidx.fragment.app.FragmentActivity> locator() {
        return locator(43.6961, 7.2845);
    }

    private static ActivityScenario<androidx.fragment.app.FragmentActivity> locator(double latitude, double longitude) {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityScenario<androidx.fragment.app.FragmentActivity> screen = ActivityScenario.launch(SettingsScreensTest.open(context, "locator://"));
        ShadowLooper.idleMainLooper();
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return screen;
    }

    /** The locator's list of branches, once the server's branches are in it. */
    private static androidx.recyclerview.widget.RecyclerView branchList(ActivityScenario<androidx.fragment.app.FragmentActivity> screen) {
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        ContactScreens.waitFor(() -> {
            screen.onActivity(activity -> {
                for (androidx.fragment.app.Fragment branches : activity.getSupportFragmentManager().getFragments()) {
                    if (!(branches instanceof BranchListFragment)) continue;
                    androidx.fragment.app.Fragment shown = branches.getChildFragmentManager().findFragmentById(com.cm_prod.bad.R.id.lisa_holder);
                    if (shown instanceof PoiListFragment && !ContactScreens.rows(((PoiListFragment) shown).getRecyclerView()).isEmpty())
                        list[0] = ((PoiListFragment) shown).getRecyclerView();
                }
            });
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void contactLinkOpensTheContactSheetWithItsTexts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> settings = ActivityScenario.launch(
                SettingsScreensTest.open(context, "privacy://"))) {
            ShadowLooper.idleMainLooper();
            settings.onActivity(activity -> LinkScheme.SchemeRouter.handleLink(new Link(
                    "contact://?title=Mon%20RIB&subject=RIB&message=FR76%203000", Link.LinkType.NATIVE),
                    activity.getSupportFragmentManager().getFragments().get(0)));
        }
        Intent sheet = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(SharePayloadActivity.class.getName(), sheet.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(sheet)) {
            ShadowLooper.idleMainLooper();
            screen.onActivity(activity -> {
                androidx.fragment.app.DialogFragment contact = (androidx.fragment.app.DialogFragment)
                        ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
                assertEquals("FR76 3000", contact.requireArguments().getString("EXTRA_MESSAGE"));
                List<String> texts = ContactScreens.texts(contact.requireDialog().getWindow().getDecorView());
                assertTrue(String.valueOf(texts), texts.contains(activity.getString(2131887483))
                        && texts.contains(activity.getString(2131887980)));
            });
        }
    }

    @Test
    public void appWebsiteLinkOpensTheTicketedPageInACustomTab() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String page = bankServer.server().baseUrl() + "spid/page/menu";
        Intent web = SettingsScreensTest.open(context, "appwebsite://?redirectUrl=" + android.net.Uri.encode(page));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(web)) {
            Intent[] tab = new Intent[1];
            ContactScreens.waitFor(() -> (tab[0] = shadowOf((android.app.Application) context).getNextStartedActivity()) != null);
            // no Custom Tabs browser on this device: the app's own web screen opens the ticketed page
            assertEquals(WebActivity.class.getName(), tab[0].getComponent().getClassName());
            android.net.Uri opened = android.net.Uri.parse(tab[0].getStringExtra("EXTRA_URL"));
            assertEquals(bankServer.server().baseUrl() + "ws/ticket", opened.buildUpon().clearQuery().build().toString());
            assertTrue(String.valueOf(opened), opened.getQueryParameter("ticket").startsWith("ST-"));
            assertEquals(page, opened.getQueryParameter("redirect_url"));
        }
    }

    @Test
    public void linkNeedingLoginStartsTheLoginAndReportsItsResult() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<ApiResult> results = new ArrayList<>();
        Intent[] launch = new Intent[1];
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> settings = ActivityScenario.launch(
                SettingsScreensTest.open(context, "privacy://"))) {
            ShadowLooper.idleMainLooper();
            // as SpidLinkResolver does for a link whose prerequisites ask for a session
            settings.onActivity(activity -> {
                kotlin.Pair<Intent, io.reactivex.subjects.Subject<ApiResult>> started = LinkActivity.Companion.buildLaunch(
                        activity.getSupportFragmentManager().getFragments().get(0), new Link("spid/page/profile", Link.LinkType.RELATIVE));
                started.getSecond().subscribe(results::add);
                launch[0] = started.getFirst();
            });
        }
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(launch[0])) {
            screen.onActivity(activity -> {
                Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(AuthHostActivity.class.getName(), login.getComponent().getClassName());
                shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
            });
        }
        assertEquals(1, results.size());
        assertTrue(String.valueOf(results), results.get(0) instanceof SuccessResult);
    }

    @Test
    public void enrolmentAskedByAPageReportsTheEnrolledLink() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<ApiResult> results = new ArrayList<>();
        Intent[] launch = new Intent[1];
        Link enrolled = new Link("spid/page/enrolled", Link.LinkType.RELATIVE);
        try (ActivityScenario<androidx.fragment.app.FragmentActivity> settings = ActivityScenario.launch(
                SettingsScreensTest.open(context, "privacy://"))) {
            ShadowLooper.idleMainLooper();
            // as SpidLinkResolver does for a page whose answer carries push information
            settings.onActivity(activity -> {
                kotlin.Pair<Intent, io.reactivex.subjects.Subject<ApiResult>> started = EnrollActivity.Companion.buildLaunch(
                        activity.getSupportFragmentManager().getFragments().get(0), new EnrollmentFunction("PUSH",
                                new Link("spid/page/already", Link.LinkType.RELATIVE), new Link("spid/page/failed", Link.LinkType.RELATIVE),
                                enrolled, new Tutorial("", "")));
                started.getSecond().subscribe(results::add);
                launch[0] = started.getFirst();
            });
        }
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(launch[0])) {
            screen.onActivity(activity -> {
                Intent enrol = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(AuthHostActivity.class.getName(), enrol.getComponent().getClassName());
                shadowOf(activity).receiveResult(enrol, EnrollmentFunction.ResultCode.ENROLLED.getResultCode(), null);
            });
        }
        assertEquals(1, results.size());
        assertEquals(enrolled, ((SuccessResult) results.get(0)).getResponse());
    }

    /** The views drawn whole on the screen, each under the one before it, as they read. */
    static void readDownward(android.app.Activity a, int... ids) {
        int bottom = 0;
        for (int id : ids) {
            View v = a.findViewById(id);
            android.graphics.Rect r = new android.graphics.Rect();
            boolean whole = v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight();
            assertTrue(a.getResources().getResourceEntryName(id) + " " + r + " under " + bottom, whole && r.top >= bottom);
            bottom = r.bottom;
        }
    }

    /** Types the current and the new password in the form's two inputs and taps Valider. */
    private static void send(ActivityScenario<android.app.Activity> screen, String current, String next) {
        screen.onActivity(activity -> {
            List<View> inputs = new ArrayList<>();
            editTexts(activity.getWindow().getDecorView(), inputs);
            ((TextView) inputs.get(0)).setText(current);
            ((TextView) inputs.get(1)).setText(next);
            shadowOf(activity.getApplication()).clearNextStartedActivities();
            ContactScreens.find(activity.getWindow().getDecorView(), "Valider").performClick();
        });
    }

    private static void findWebViews(View view, List<android.webkit.WebView> found) {
        if (view instanceof android.webkit.WebView) found.add((android.webkit.WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findWebViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Runs the loading screen (the app's request of its page link) and returns the screen it opens with the server's page. */
    static Intent loadedPage(Intent loading) {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).clearNextStartedActivities();
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(loading)) {
            ContactScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            return shadowOf(app).getNextStartedActivity();
        }
    }

    static <A extends android.app.Activity> List<String> waitForText(ActivityScenario<A> screen, String wanted) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            texts.clear();
            screen.onActivity(activity -> collect(activity.getWindow().getDecorView(), texts));
            if (texts.contains(wanted)) return texts;
            Thread.sleep(50);
        }
        throw new AssertionError(wanted + " not shown in " + texts);
    }

    /** The texts, labels of the text inputs and buttons drawn (with a size), in order; a button without text counts as "". */
    private static void inputsAndButtons(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return;
        if (view instanceof com.google.android.material.textfield.TextInputLayout) out.add(String.valueOf(((com.google.android.material.textfield.TextInputLayout) view).getHint()));
        else if (view instanceof android.widget.Button) out.add(((TextView) view).getText().toString());
        else if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) inputsAndButtons(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static int blankLines(View view) {
        int blank = view.isShown() && view.getHeight() > 0 && view instanceof TextView && ((TextView) view).length() == 0 ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) blank += blankLines(((ViewGroup) view).getChildAt(i));
        return blank;
    }

    private static void editTexts(View view, List<View> out) {
        if (view instanceof android.widget.EditText) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
