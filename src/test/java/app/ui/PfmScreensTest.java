package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Personal finance screens from where the app reaches them, under the app's own Application, logged in through the
 * app's login request, behind the pinning of the PFM host (see {@link PinlessApplication.PfmHostPinLeftOut}), with the stand-in server's PFM
 * REST API answering: the PFM settings from pfm_settings://, whose checking switch sends the setting to the server (job
 * I1); the rules screen the settings open, and a rule opened from it (I6); the operations to categorise and to check
 * from pfm_filtered_operations:// (F5), where a tap on an operation's icon, which bears its check mark, checks it on the server
 * and takes it off the operations to check, then the carbon view
 * that did_refresh_carbon:// selects (I8). With the server's menu offering the PFM (PFM_FEATURE_ID), loaded as the
 * home loads it: the spendings tab of expenses:// lists the month's spendings by category (I2); the PFM account
 * selection the settings open lists the accounts the budget can follow, and a switch turned saves the changed
 * selection at the server (I7); the operation search opened from the
 * account screen's menu finds the operations whose label holds the words typed, and those of the amount typed, each time
 * it is searched, and those of the first date typed (F4); an operation's detail opens the
 * category picker on the server's categories, where a sub-category picked is kept by the server (I5); the balance tab shows the month's incomes, spendings and balance
 * (I3); a category of the spendings tab opens its stats, and its row the category's operations of the period (I4); a
 * PFM init that fails reads as a PFM not activated, and PFM settings that fail read as an error, not as the status alone (I1).
 */
@RunWith(RobolectricTestRunner.class)
public class PfmScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void settingsShowTheServersPfmSettings() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("pfm_settings://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            RecyclerView list = list(screen);
            ContactScreens.waitFor(() -> ContactScreens.rows(list).contains(List.of("Gestion des règles")));
            assertTrue(ContactScreens.rows(list).toString(), ContactScreens.rows(list).containsAll(
                    List.of(List.of("Utiliser la gestion de budget"), List.of("Pointage des opérations"), List.of("Comptes sélectionnés"))));
            // The checking row shows one switch, the server's value; turned off, the setting is sent and kept.
            List<android.widget.CompoundButton> switches = new java.util.ArrayList<>();
            screen.onActivity(a -> {
                View row = ContactScreens.find(a.getWindow().getDecorView(), "Pointage des opérations");
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                collect(row, android.widget.CompoundButton.class, switches);
            });
            assertTrue(switches.toString(), switches.size() == 1 && switches.get(0).isChecked());
            screen.onActivity(a -> switches.get(0).performClick());
            ContactScreens.waitFor(() -> pfm("settings/current").contains("\"isCheckingActivated\":false"));
        }
    }

    @Test
    public void rulesListTheServersRulesUnderTheirCategory() {
        Intent rule;
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(new Intent(ApplicationProvider.getApplicationContext(), RuleListActivity.class))) {
            RecyclerView list = list(screen);
            ContactScreens.waitFor(() -> ContactScreens.rows(list).contains(List.of("Supermarche", "Alimentation", "1")));
            screen.onActivity(a -> ContactScreens.clickRow(a, "Supermarche"));
            rule = org.robolectric.Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
        // The rule opens on its expression, its category and the operations it files.
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(rule)) {
            ContactScreens.waitFor(() -> texts(screen).containsAll(List.of("SUPERMARCHE", "Alimentation", "CARTE 14/12 SUPERMARCHE NICE")));
            screen.onActivity(a -> ContactScreens.find(a.getWindow().getDecorView(), "Modifier").performClick());
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The edit form added on top hides the rule's operations below it: nothing of their row is drawn.
            screen.onActivity(a -> {
                View decor = a.getWindow().getDecorView(), below = ContactScreens.find(decor, "CARTE 14/12 SUPERMARCHE NICE");
                android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                decor.draw(new android.graphics.Canvas(shown));
                int[] at = new int[2];
                below.getLocationInWindow(at);
                for (int x = at[0]; x < at[0] + below.getWidth(); x++) assertTrue(shown.getPixel(x, at[1] + below.getHeight() / 2) == shown.getPixel(at[0], at[1]));
            });
        }
    }

    @Test
    public void filteredOperationsListTheOperationsToCheck() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("pfm_filtered_operations://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            ContactScreens.waitFor(() -> texts(screen).containsAll(List.of("À\u00a0catégoriser", "À\u00a0pointer", "CARTE 14/12 SUPERMARCHE NICE", "PRLV EDF FACTURE")));
        }
    }

    @Test
    public void tappingAnOperationToCheckChecksItAndTheCarbonViewSharesTheServersFigures() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("pfm_filtered_operations://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            ContactScreens.waitFor(() -> texts(screen).contains("CARTE 14/12 SUPERMARCHE NICE"));
            // The user turns to the "À pointer" page.
            screen.onActivity(a -> ((androidx.viewpager.widget.ViewPager) a.findViewById(com.cm_prod.bad.R.id.viewpager)).setCurrentItem(1, false));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            RecyclerView[] toCheck = new RecyclerView[1];
            screen.onActivity(a -> {
                android.view.View row = ContactScreens.find(a.getWindow().getDecorView(), "CARTE 14/12 SUPERMARCHE NICE");
                while (!(row.getParent() instanceof RecyclerView)) row = (android.view.View) row.getParent();
                toCheck[0] = (RecyclerView) row.getParent();
                View icon = row.findViewById(com.cm_prod.bad.R.id.icon), mark = row.findViewById(com.cm_prod.bad.R.id.check_icon);
                assertTrue(ContactScreens.onScreen(icon) && icon.getHeight() >= 24 * icon.getResources().getDisplayMetrics().density);
                // the check mark on the icon is drawn (unchecked)
                android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                mark.draw(new android.graphics.Canvas(drawn));
                assertTrue(ContactScreens.onScreen(mark) && android.graphics.Color.alpha(drawn.getPixel(mark.getWidth() / 2, mark.getHeight() / 2)) == 255);
                icon.performClick();
            });
            ContactScreens.waitFor(() -> !pfm("transactions?state=unchecked").contains("SUPERMARCHE NICE"));
            // the checked operation leaves the operations to check
            ContactScreens.waitFor(() -> ContactScreens.rows(toCheck[0]).stream().noneMatch(r -> r.contains("CARTE 14/12 SUPERMARCHE NICE")));
        }
        // The carbon view: each category's share of the server's carbon figures (food: 18.18 of 66.11 kg).
        menuLoaded();
        LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("did_refresh_carbon://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("expenses://", Link.LinkType.NATIVE), null))) {
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("Alimentation") && r.stream().anyMatch(t -> t.endsWith("27.5%"))));
        }
    }

    @Test
    public void spendingsTabShowsTheMonthsSpendingsByCategory() {
        menuLoaded();
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("expenses://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            // December's food: the supermarket (-54.20) and the bakery (-6.40).
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("Alimentation") && r.stream().anyMatch(t -> t.startsWith("-60.60"))));
            // The category list is drawn on the phone's screen, under the period panel and its period tabs.
            screen.onActivity(a -> ContactScreens.waitFor(() -> ContactScreens.onScreen(a, "Alimentation") && ContactScreens.onScreen(a, "Dépenses")
                    && ContactScreens.onScreen(a, a.getString(com.cm_prod.bad.R.string.pfm_filter_one_month))));
        }
    }

    @Test
    public void accountSelectionOpenedFromTheSettingsSavesTheChangedSelection() {
        menuLoaded();
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent selection;
        try (ActivityScenario<Activity> settings = ActivityScenario.launch(LinkScheme.SchemeRouter.buildIntent(app, new Link("pfm_settings://", Link.LinkType.NATIVE), null))) {
            ContactScreens.waitFor(() -> ContactScreens.rows(list(settings)).contains(List.of("Comptes sélectionnés")));
            settings.onActivity(a -> clickRow(a.getWindow().getDecorView(), "Comptes sélectionnés"));
            selection = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(selection)) {
            // The current account and the savings account can be followed; the loan is not PFM-eligible.
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("Livret A")));
            assertTrue(rows(screen).toString(), rows(screen).stream().anyMatch(r -> r.contains("Compte courant"))
                    && rows(screen).stream().noneMatch(r -> r.contains("Pret auto")));
            screen.onActivity(a -> {
                // The rows are laid out on the screen, above the button (the list took no room).
                assertTrue(ContactScreens.onScreen(a, "Livret A"));
                clickRow(a.getWindow().getDecorView(), "Livret A");
                View save = a.findViewById(com.cm_prod.bad.R.id.lisa_button);
                assertTrue(save.isEnabled());
                save.performClick();
            });
            ContactScreens.waitFor(() -> !followed("A2"));
        }
    }

    @Test
    public void operationSearchFindsTheAccountsOperationsByLabel() throws Exception {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(searchOpened())) {
            // Before a search, the screen says how far back the search goes.
            String since = "Opérations recherchées depuis janvier " + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
            screen.onActivity(a -> ContactScreens.waitFor(() -> ContactScreens.onScreen(a, since)));
            search(screen, "boulangerie");
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("CARTE 10/12 BOULANGERIE")));
            assertTrue(rows(screen).toString(), rows(screen).stream().noneMatch(r -> r.contains("CARTE 14/12 SUPERMARCHE NICE")));
        }
    }

    @Test
    public void operationSearchByAmountAnswersEachTime() throws Exception {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(searchOpened())) {
            // Searched in turn, each amount shows its own operation (the withdrawal of 60.00, the pharmacy's 23.15).
            for (int i = 0; i < 6; i++) {
                String amount = i % 2 == 0 ? "60" : "23,15", shown = i % 2 == 0 ? "RETRAIT DAB NICE MASSENA" : "CARTE 07/12 PHARMACIE",
                        gone = i % 2 == 0 ? "CARTE 07/12 PHARMACIE" : "RETRAIT DAB NICE MASSENA";
                search(screen, amount);
                ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains(shown)) && rows(screen).stream().noneMatch(r -> r.contains(gone)));
            }
            // An amount that no operation has says so.
            search(screen, "999");
            ContactScreens.waitFor(() -> texts(screen).contains("Aucune opération trouvée pour « 999 »"));
        }
    }

    @Test
    public void operationSearchWithTwoDatesSearchesTheFirst() throws Exception {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(searchOpened())) {
            // The first date typed is searched (the supermarket's 15/12), not the last (the bakery's 11/12).
            search(screen, "15/12/2026 11/12/2026");
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("CARTE 14/12 SUPERMARCHE NICE"))
                    && rows(screen).stream().noneMatch(r -> r.contains("CARTE 10/12 BOULANGERIE")));
        }
    }

    /** The operation search, opened from the current account's menu. */
    private static Intent searchOpened() throws Exception {
        menuLoaded();
        return ContactScreens.startedFromCurrentAccount("CARTE 14/12 SUPERMARCHE NICE",
                a -> org.robolectric.Shadows.shadowOf(a).clickMenuItem(com.cm_prod.bad.R.id.action_search_operation));
    }

    private static void search(ActivityScenario<Activity> screen, String query) {
        screen.onActivity(a -> {
            android.widget.EditText field = a.findViewById(com.cm_prod.bad.R.id.search_ac);
            field.setText(query);
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        });
    }

    @Test
    public void operationDetailRecategorisesThroughTheCategoryPicker() throws Exception {
        menuLoaded();
        Intent detail = ContactScreens.startedFromCurrentAccount("PRLV EDF FACTURE", a -> clickRow(a.getWindow().getDecorView(), "PRLV EDF FACTURE"));
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(detail)) {
            ContactScreens.waitFor(() -> texts(screen).contains("Logement"));
            screen.onActivity(a -> {
                View row = ContactScreens.find(a.getWindow().getDecorView(), "Logement");
                while (!row.hasOnClickListeners()) row = (View) row.getParent();
                row.performClick();
            });
            Intent picker = org.robolectric.Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            Intent[] picked = new Intent[1];
            try (ActivityScenario<Activity> categories = ActivityScenario.launch(picker)) {
                // The operation is a spending: the picker lists the spendings' categories, then the sub-categories of the one tapped.
                ContactScreens.waitFor(() -> rows(categories).containsAll(List.of(List.of("Alimentation"), List.of("Loisirs"), List.of("Autres"))));
                categories.onActivity(a -> clickRow(a.getWindow().getDecorView(), "Logement"));
                ContactScreens.waitFor(() -> rows(categories).contains(List.of("Energie")));
                // The sub-categories are rows a finger can tap.
                categories.onActivity(a -> {
                    View row = ContactScreens.find(a.getWindow().getDecorView(), "Energie");
                    while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                    assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
                });
                categories.onActivity(a -> {
                    clickRow(a.getWindow().getDecorView(), "Energie");
                    picked[0] = org.robolectric.Shadows.shadowOf(a).getResultIntent();
                });
            }
            screen.onActivity(a -> org.robolectric.Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked[0]));
            ContactScreens.waitFor(() -> texts(screen).contains("Energie") && pfm("transactions?categoryIdList=D_HOME_ENERGY").contains("PRLV EDF FACTURE"));
        }
    }

    @Test
    public void balanceTabShowsTheMonthsIncomesSpendingsAndBalance() {
        menuLoaded();
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("expenses://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(a -> ((TabbedActivity) a).getTabLayout().getTabAt(AccountTabsActivity.Companion.getAccountTabs().indexOf(AccountTab.BALANCE)).select());
            // December: the salary (+2,350.00) against the spendings (-764.62 on the current account, +200.00 on the savings account).
            ContactScreens.waitFor(() -> texts(screen).containsAll(List.of("December\n2026", "+2,350.00 €", "-564.62 €", "+1,785.38 €")));
            // The balance reads on its oval; the month buttons are for screen readers only; the chart shows its bars.
            screen.onActivity(a -> {
                android.widget.TextView balance = (android.widget.TextView) ContactScreens.find(a.getWindow().getDecorView(), "+1,785.38 €");
                int oval = ((android.graphics.drawable.GradientDrawable) balance.getBackground()).getColor().getDefaultColor();
                assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(balance.getCurrentTextColor(), oval) >= 4.5);
                assertTrue(!ContactScreens.onScreen(a.findViewById(com.cm_prod.bad.R.id.previous_month)) && !ContactScreens.onScreen(a.findViewById(com.cm_prod.bad.R.id.next_month)));
                // The chart's bars take most of its height, above the room left for the month labels.
                com.github.mikephil.charting.charts.BarChart chart = ((View) a.findViewById(com.cm_prod.bad.R.id.chart_container)).findViewById(com.cm_prod.bad.R.id.chart);
                assertTrue(chart.getViewPortHandler().contentHeight() >= chart.getHeight() / 2f);
            });
        }
    }

    @Test
    public void categoryOperationsListTheCategorysOperationsOfThePeriod() {
        menuLoaded();
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent stats;
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(LinkScheme.SchemeRouter.buildIntent(app, new Link("expenses://", Link.LinkType.NATIVE), null))) {
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("Alimentation")));
            screen.onActivity(a -> clickRow(a.getWindow().getDecorView(), "Alimentation"));
            stats = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        Intent operations;
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(stats)) {
            ContactScreens.waitFor(() -> rows(screen).stream().anyMatch(r -> r.contains("Alimentation") && r.contains("-60.60 €")));
            screen.onActivity(a -> clickRow(a.getWindow().getDecorView(), "Alimentation"));
            operations = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(operations)) {
            ContactScreens.waitFor(() -> rows(screen).containsAll(List.of(List.of("December", "-60.60 €"),
                    List.of("CARTE 14/12 SUPERMARCHE NICE", "15/12", "-54.20 €"), List.of("CARTE 10/12 BOULANGERIE", "11/12", "-6.40 €"))));
        }
    }

    @Test
    public void aFailedPfmInitReadsAsNotActivated() {
        serverDownAfterHome();
        Object[] got = new Object[1];
        new AccountsProvider().pfmActivatedStream().subscribe(r -> { if (r instanceof SuccessResult) got[0] = ((SuccessResult) r).getResponse(); }, e -> got[0] = e);
        ContactScreens.waitFor(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), Boolean.FALSE.equals(got[0]));
    }

    @Test
    public void failedPfmSettingsReadAsAnErrorBesideTheStatus() {
        serverDownAfterHome();
        Object[] got = new Object[1];
        // a settings answer that home's accounts loader cached late may come first: the error must follow
        new PfmRepository().pfmStatusAndSettings(null).getObservable().subscribe(r -> { if (r instanceof ErrorResult) got[0] = r; }, e -> got[0] = e);
        ContactScreens.waitFor(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof ErrorResult);
    }

    /** The server's menu, loaded as the app does when the home starts, offers the PFM. */
    private static void menuLoaded() {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ContactScreens.waitFor(() -> FeatureFlags.isPfmEnabled(true));
        }
    }

    /** The server stops once home has loaded the menu and ended its requests, and the app's caches are emptied. */
    private void serverDownAfterHome() {
        menuLoaded();
        // home's loaders may still be asking the server: a request made now would share their answers
        ContactScreens.waitFor(() -> StreamCache.INSTANCE.getCache().size() == 0);
        bankServer.server().stop();
        new PfmRepository().clearAllCaches();
    }

    /** Whether the server's PFM follows the account (ws/synchronize, asked with the app's session). */
    private static boolean followed(String webid) {
        try (okhttp3.Response r = HttpClients.ClientFactory.getDefaultClient().newCall(new okhttp3.Request.Builder()
                .url(BaseWebService.getDefaultBaseUrl() + "ws/synchronize").post(new okhttp3.FormBody.Builder().build()).build()).execute()) {
            for (String account : r.body().string().split("<account>"))
                if (account.contains("<webid>" + webid + "</webid>")) return account.contains("<selected>1</selected>");
            throw new AssertionError("no account " + webid);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What the server holds at a PFM path of the customer (the unchecked operations, the settings...), asked with the app's PFM session. */
    private static String pfm(String path) {
        PfmRepository pfm = new PfmRepository();
        ApiSessionInfo session = (ApiSessionInfo) pfm.getCacheEntry(new StreamKey("PFM_API_CONFIGURATION_CACHE_ID"), pfm.getDefaultCache());
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(session.getRootUrl() + "/users/" + session.getUserId() + "/" + path).openConnection();
            c.setRequestProperty("Authorization", session.getAuthorization());
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), type, out);
    }

    private static List<String> texts(ActivityScenario<Activity> screen) {
        List<List<String>> texts = new java.util.ArrayList<>();
        screen.onActivity(a -> texts.add(ContactScreens.texts(a)));
        return texts.get(0);
    }

    /** The rows of every list the screen shows (the tabs' lists are nested in their fragments). */
    private static List<List<String>> rows(ActivityScenario<Activity> screen) {
        List<List<String>> out = new java.util.ArrayList<>();
        screen.onActivity(a -> collectRows(a.getWindow().getDecorView(), out));
        return out;
    }

    private static void collectRows(View v, List<List<String>> out) {
        if (v instanceof RecyclerView) out.addAll(ContactScreens.rows((RecyclerView) v));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectRows(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the row showing the text in any of the screen's lists, as bound by its adapter. */
    private static boolean clickRow(View v, String text) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            for (int i = 0; i < ((RecyclerView) v).getAdapter().getItemCount(); i++) {
                View row = ContactScreens.row((RecyclerView) v, i);
                if (ContactScreens.texts(row).contains(text)) return row.performClick();
            }
        }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickRow(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static RecyclerView list(ActivityScenario<Activity> screen) {
        RecyclerView[] list = new RecyclerView[1];
        screen.onActivity(a -> list[0] = a.findViewById(com.cm_prod.bad.R.id.recycler_view));
        return list[0];
    }
}
