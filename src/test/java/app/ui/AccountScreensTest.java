package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The accounts screens under the app's own Application, after the app's own login with the
 * stand-in server answering: the accounts overview, each row with its account's balance (job E1); a
 * tap on an account's row opens its detail screen with its operations (jobs F1, F2); a tap on an
 * operation opens its detail (F3); the detail's menu opens the quick-action sheet, which hands its
 * choice back (E3), and the operation search (F4; the search itself goes to the PFM API, which waits
 * behind the pinning gate); the balance button opens the chart (F6); the characteristics tab shows the
 * server's details (F7); a loan_details:// link loads the loan and shows it, and the overview's loan row
 * opens that screen (F8); the month statement of the account's cards opens its card's operations of
 * the month (F9); customize_accounts:// shows the accounts' form, whose renaming and selection reach the server (F10);
 * once the home has loaded the server's menu, which offers the cards (CREDIT_CARDS), the overview has a
 * card tab, which shows the server's statement of the cards, one a row with its outstanding, behind the device status its base parameters read (E4); with the
 * account actions switch on (a test-side shadow of FeatureFlags.isAccountActionsEnabled), account://
 * opens the actions hub, which shows the young customer's account (the server's menu names its product
 * code) and its operations, and whose request-payment action opens the transfer form for it, and its economize action the savings accounts, one a row with its balance (E2).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void overviewShowsTheAccounts() throws Exception {
        Intent overview = AccountTabsActivity.Companion.createIntent(context, null);
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(overview)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Compte courant");
            assertTrue(texts.toString(), texts.containsAll(List.of("Comptes courants", "Compte courant", "00012345678")));
            screen.onActivity(a -> {
                View row = ContactScreens.find(a.getWindow().getDecorView(), "Compte courant");
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
                assertTrue(ContactScreens.texts(row).toString(), ContactScreens.texts(row).contains("+1,523.45 €"));
                // No checkbox in the row: only the PFM account selection shows it.
                assertTrue(!ContactScreens.onScreen(row.findViewById(R.id.checkbox)));
            });
        }
    }

    @Test
    public void accountRowOpensItsOperations() throws Exception {
        Intent detail = ContactScreens.openedFromOverview("Compte courant");
        assertEquals(AccountDetailsActivity.class.getName(), detail.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(detail)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "VIR SALAIRE DECEMBRE");
            assertTrue(texts.toString(), texts.containsAll(List.of("Monday, 14 December 2026", "CARTE 14/12 SUPERMARCHE NICE", "VIR SALAIRE DECEMBRE")));
        }
    }

    @Test
    public void operationRowOpensItsDetail() throws Exception {
        Intent operation = ContactScreens.startedFromCurrentAccount("VIR SALAIRE DECEMBRE", a -> {
            // The row reads on one line: the operation's title, then its amount at the end.
            View title = ContactScreens.find(a.getWindow().getDecorView(), "VIR SALAIRE DECEMBRE"), row = title;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            View amount = row.findViewById(R.id.amount);
            int[] t = new int[2], m = new int[2];
            title.getLocationOnScreen(t);
            amount.getLocationOnScreen(m);
            assertTrue(ContactScreens.onScreen(amount) && t[0] + title.getWidth() <= m[0] && m[1] < t[1] + title.getHeight() && t[1] < m[1] + amount.getHeight());
            ContactScreens.clickRow(a, "VIR SALAIRE DECEMBRE");
        });
        assertEquals(OperationDetailActivity.class.getName(), operation.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(operation)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "14/12/2026");
            assertTrue(texts.toString(), texts.contains("VIR SALAIRE DECEMBRE"));
        }
    }

    @Test
    public void quickAccessSheetHandsBackHelp() throws Exception {
        Intent sheet = ContactScreens.startedFromCurrentAccount("VIR SALAIRE DECEMBRE", a -> Shadows.shadowOf(a).clickMenuItem(R.id.action_quick_access));
        assertEquals(AccountActivity2.class.getName(), sheet.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launchActivityForResult(sheet)) {
            ShadowLooper.idleMainLooper();
            View sheetView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            View item = ContactScreens.find(sheetView, context.getString(R.string.help_label));
            assertNotNull(ContactScreens.texts(sheetView).toString(), item);
            while (!item.hasOnClickListeners()) item = (View) item.getParent();
            item.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(android.app.Activity.RESULT_OK, screen.getResult().getResultCode());
            assertEquals(QuickAction.HELP, screen.getResult().getResultData().getSerializableExtra("action"));
        }
    }

    @Test
    public void searchMenuOpensTheOperationSearch() throws Exception {
        Intent search = ContactScreens.startedFromCurrentAccount("VIR SALAIRE DECEMBRE", a -> Shadows.shadowOf(a).clickMenuItem(R.id.action_search_operation));
        assertEquals(OperationSearchActivity.class.getName(), search.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(search)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Recherche dans Compte Courant");
            assertTrue(texts.toString(), texts.contains("Recherche dans Compte Courant"));
        }
    }

    @Test
    public void balanceButtonOpensTheChart() throws Exception {
        Intent chart = ContactScreens.startedFromCurrentAccount("VIR SALAIRE DECEMBRE", a -> a.findViewById(R.id.graph_icon).performClick());
        assertEquals(AccountChartActivity.class.getName(), chart.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(chart)) {
            screen.onActivity(a -> {
                View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
                assertTrue(String.valueOf(view), view instanceof ChartView);
                view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 800, android.graphics.Bitmap.Config.ARGB_8888)));
            });
        }
    }

    @Test
    public void characteristicsTabShowsTheServersDetails() throws Exception {
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(ContactScreens.openedFromOverview("Compte courant"))) {
            ScreenTestSupport.textsOnceShown(screen, "VIR SALAIRE DECEMBRE");
            screen.onActivity(a -> {
                View tab = ContactScreens.find(a.getWindow().getDecorView(), "Caractéristiques");
                while (!tab.isClickable()) tab = (View) tab.getParent();
                tab.performClick();
            });
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Titulaire");
            assertTrue(texts.toString(), texts.containsAll(List.of("Titulaire", "Mme Marie DUPONT", "Numero de compte", "00012345678")));
        }
    }

    @Test
    public void loanLinkOpensTheLoanDetails() throws Exception {
        java.util.HashMap<String, Object> parameters = new java.util.HashMap<>();
        parameters.put("webId", "A3");
        Intent loading = LinkScheme.SchemeRouter.buildIntent(context, new Link("loan_details://", Link.LinkType.NATIVE, null, parameters), null);
        Intent loan;
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(loading)) {
            ContactScreens.waitFor(() -> Shadows.shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
            loan = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        }
        // The overview's loan row opens the same screen.
        assertEquals(loan.getComponent(), ContactScreens.openedFromOverview("Pret auto").getComponent());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(loan)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "+245.67 €");
            assertTrue(texts.toString(), texts.containsAll(List.of("-7,420.55 €", "+245.67 €")));
            // The page the loan opens on (its characteristics) shows the next payment on the screen.
            List<String> shown = ScreenTestSupport.textsOnceShown(screen, "245.67 €");
            screen.onActivity(a -> assertTrue(shown.toString(), ContactScreens.onScreen(a, "245.67 €")));
        }
    }

    @Test
    public void customizeLinkRenamesAndSelectsAnAccount() throws Exception {
        Intent loading = LinkScheme.SchemeRouter.buildIntent(context, new Link("customize_accounts://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(PagesScreensTest.loadedPage(loading))) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Inclure Livret A dans mon budget");
            assertTrue(texts.toString(), texts.containsAll(List.of("Compte courant", "Livret A", "Pret auto")));
            screen.onActivity(a -> {
                View form = a.getWindow().getDecorView();
                ((android.widget.TextView) ContactScreens.find(form, "Livret A")).setText("Mon epargne");
                ContactScreens.find(form, "Inclure Livret A dans mon budget").performClick();
                Shadows.shadowOf(a).clearNextStartedActivities();
                ContactScreens.find(form, "Valider").performClick();
            });
            ContactScreens.waitFor(() -> Shadows.shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
        }
        // the server's answer: the account renamed, no longer followed
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(Shadows.shadowOf((android.app.Application) context).getNextStartedActivity())) {
            ScreenTestSupport.textsOnceShown(page, "Inclure Mon epargne dans mon budget");
            page.onActivity(a -> assertTrue(!((android.widget.CompoundButton) ContactScreens.find(a.getWindow().getDecorView(), "Inclure Mon epargne dans mon budget")).isChecked()));
        }
    }

    @Test
    public void monthStatementOpensTheCardsOperations() throws Exception {
        Account account = (Account) ContactScreens.openedFromOverview("Compte courant").getSerializableExtra("EXTRA_ACCOUNT");
        Intent statement;
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(AccountTabsActivity.Companion.createIntent(context, null))) {
            screen.onActivity(a -> AccountTabsActivity.Companion.openAccount(a, account, -5512));
            statement = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        }
        assertEquals(AccountTitleActivity.class.getName(), statement.getComponent().getClassName());
        Intent card;
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(statement)) {
            ContactScreens.waitFor(() -> Shadows.shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
            card = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        }
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(card)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "CARTE 14/12 SUPERMARCHE NICE");
            assertTrue(texts.toString(), texts.containsAll(List.of("CARTE 14/12 SUPERMARCHE NICE", "CARTE 02/12 STATION SERVICE")));
            assertTrue(texts.toString(), !texts.contains("VIR SALAIRE DECEMBRE"));
        }
    }

    @Test
    @Config(shadows = DeviceStatusLeftOut.class, instrumentedPackages = "app.ui.StreamSource")
    public void menuOfferingCardsAddsTheCardTab() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ContactScreens.waitFor(() -> BadBottomNavigation.helper.isFeatureEnabled("CREDIT_CARDS"));
        }
        ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(AccountTabsActivity.Companion.createIntent(context, null));
        ScreenTestSupport.textsOnceShown(screen, "Cartes");
        // The tab shows the statement the stand-in computes from the customer's cards.
        screen.onActivity(a -> ((View) ContactScreens.find(a.getWindow().getDecorView(), "Cartes").getParent()).performClick());
        List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Visa Classic 4970XXXXXXXX1234");
        assertTrue(texts.toString(), texts.contains("Visa Classic 4970XXXXXXXX1234"));
        waitForRow(screen, "Visa Classic 4970XXXXXXXX1234", "-231.40 €");
        screen.close();
    }

    @Test
    @Config(shadows = AccountActionsOn.class, instrumentedPackages = "app.ui.FeatureFlags")
    public void accountLinkOpensTheActionsHub() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ContactScreens.waitFor(() -> BadBottomNavigation.helper.getMenuItem("YOUNG_PRODUCT_CODE") != null);
        }
        Intent hub = LinkScheme.SchemeRouter.buildIntent(context, new Link("account://", Link.LinkType.NATIVE), null);
        assertEquals(AccountActionsActivity.class.getName(), hub.getComponent().getClassName());
        String requestPayment = "Demander un paiement", economize = "Épargner";
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(hub)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "VIR SALAIRE DECEMBRE");
            assertTrue(texts.toString(), texts.containsAll(List.of("+1,523.45 €", "CARTE 14/12 SUPERMARCHE NICE", requestPayment, economize)));
            screen.onActivity(a -> {
                assertTrue(ContactScreens.onScreen(a, requestPayment) && ContactScreens.onScreen(a, "VIR SALAIRE DECEMBRE"));
                // the bar shows one icon (quick access); search and check-all are named in its menu
                assertEquals(1, a.getWindow().getDecorView().getTouchables().stream().filter(v -> v instanceof androidx.appcompat.view.menu.ActionMenuItemView).count());
                for (String label : List.of(economize, requestPayment)) {
                    View action = ContactScreens.find(a.getWindow().getDecorView(), label);
                    while (!action.hasOnClickListeners()) action = (View) action.getParent();
                    action.performClick();
                }
            });
        }
        Intent form = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), form.getComponent().getClassName());
        Account account = (Account) form.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getSerializable("EXTRA_ACCOUNT");
        assertEquals("A1", account.getWebid());
        // economize: the server's savings page
        try (ActivityScenario<android.app.Activity> page = ActivityScenario.launch(PagesScreensTest.loadedPage(
                Shadows.shadowOf((android.app.Application) context).getNextStartedActivity()))) {
            assertTrue(ScreenTestSupport.textsOnceShown(page, "Livret A").contains("Epargner"));
            waitForRow(page, "Livret A", "+8,200.00 €");
        }
    }

    /**
     * Waits (bounded) until the label and its whole amount are laid out on one line, the amount to its right: one account a
     * row (D2, E2, E4). Laid out, not drawn: a tab's page scrolls into the window only as it is drawn.
     */
    static <A extends android.app.Activity> void waitForRow(ActivityScenario<A> screen, String label, String amount) {
        boolean[] row = new boolean[1];
        ContactScreens.waitFor(() -> {
            screen.onActivity(a -> {
                View l = ContactScreens.find(a.getWindow().getDecorView(), label), m = ContactScreens.find(a.getWindow().getDecorView(), amount);
                int[] p = new int[2], q = new int[2];
                row[0] = l != null && m != null && l.getHeight() > 0 && m.getHeight() > 0 && ((android.widget.TextView) m).getLineCount() == 1;
                if (row[0]) {
                    l.getLocationOnScreen(p);
                    m.getLocationOnScreen(q);
                    row[0] = q[0] >= p[0] + l.getWidth() && q[1] < p[1] + l.getHeight() && p[1] < q[1] + m.getHeight();
                }
            });
            return row[0];
        });
    }

    /** The card tab's test begins behind the device status (StreamSource.fetchResponse), kept under a hidden stream key. */
    @org.robolectric.annotation.Implements(StreamSource.class)
    public static class DeviceStatusLeftOut {
        @org.robolectric.annotation.Implementation
        protected RequestState fetchResponse() {
            return null;
        }
    }

    /** The account actions switch (FeatureFlags.isAccountActionsEnabled) on, for the test of the hub (E2). */
    @org.robolectric.annotation.Implements(FeatureFlags.class)
    public static class AccountActionsOn {
        @org.robolectric.annotation.Implementation
        protected static boolean isAccountActionsEnabled() {
            return true;
        }
    }

}
