package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The home screen under the app's own Application, after the app's own login with the stand-in
 * server answering: the home after login with its toolbar, the account widgets, the home card and the
 * notification feed on the screen (jobs D1, D3, D4), the widget's three latest operations once the PFM is on (D3), the widgets' title on their view made again (D3), the widgets' manage page under its section header naming the customer (A6),
 * whose security entry opens the device's security enrolment (D3), and, for a customer who chose no favourite account,
 * its current account (D3); the server's menu, loaded by the home: its tabs in the bottom bar of each
 * tab's screen, the first tab's page listing the accounts one a row with its balance, and its entries beyond the tabs in more:// (job D2); the user's space from profile://
 * (job D5), each entry's icon beside its title; the toolbar's help button (job D6); the server's survey offered at the login screen after
 * logging off, and opened (job D7).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void homeShowsTheAccountsAndTheFeed() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ScreenTestSupport.textsOnceShown(home, "1 message(s) non lu(s)");
            List<String> texts = ScreenTestSupport.textsOnceShown(home, "VIR SALAIRE DECEMBRE");
            assertTrue(texts.toString(), texts.containsAll(List.of("Compte courant", "+1,523.45 €", "1 message(s) non lu(s)")));
            home.onActivity(a -> {
                View screen = a.getWindow().getDecorView();
                for (View v : List.of(a.findViewById(com.cm_prod.bad.R.id.toolbar), ContactScreens.find(screen, "Compte courant"),
                        a.findViewById(com.cm_prod.bad.R.id.home_card_holder), ContactScreens.find(screen, "1 message(s) non lu(s)"))) {
                    v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    assertTrue(v + " off the screen", ContactScreens.onScreen(v));
                }
                // One card: the holder of the operations sits under the account's own title, not in a blank copy of the card.
                View operations = ContactScreens.find(screen, texts.get(texts.indexOf("+1,523.45 €") + 1));
                while (operations.getId() != com.cm_prod.bad.R.id.lisa_holder) operations = (View) operations.getParent();
                assertNotNull(ContactScreens.find((View) operations.getParent(), "Compte courant"));
                // The widget's account opens the account, its first operation its detail or, without one, the account (D3: the widget shows the
                // accounts' operations or the PFM's, whichever answers first); the last page's button reads
                for (String shown : List.of("Compte courant", texts.get(texts.indexOf("+1,523.45 €") + 1))) {
                    View row = ContactScreens.find(screen, shown);
                    while (!row.hasOnClickListeners()) row = (View) row.getParent();
                    row.performClick();
                    String opened = Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
                    assertTrue(opened, opened.equals(AccountDetailsActivity.class.getName()) || !shown.equals("Compte courant") && opened.equals(OperationDetailActivity.class.getName()));
                }
                assertTrue(texts.contains(a.getString(com.cm_prod.bad.R.string.manage_widget_action)));
                // the page before it reads its word on the screen, and opens the accounts
                androidx.viewpager.widget.ViewPager pager = a.findViewById(com.cm_prod.bad.R.id.pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                View more = ContactScreens.find(screen, a.getString(com.cm_prod.bad.R.string.widget_more_accounts));
                assertTrue(ContactScreens.onScreen(more));
                while (!more.hasOnClickListeners()) more = (View) more.getParent();
                more.performClick();
                assertEquals(AccountTabsActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                // the widgets' last page: its manage button opens the server's page
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Shadows.shadowOf(a).clearNextStartedActivities();
                a.findViewById(com.cm_prod.bad.R.id.manage_widget_action).performClick();
            });
        }
        try (ActivityScenario<Activity> page = ActivityScenario.launch(PagesScreensTest.loadedPage(
                Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()))) {
            assertTrue(ScreenTestSupport.textsOnceShown(page, "Modifier mon mot de passe").contains("Securite"));
            // its section header names the customer (A6)
            boolean[] named = new boolean[1];
            ContactScreens.waitFor(() -> {
                page.onActivity(a -> named[0] = ContactScreens.onScreen(a, "Mme Marie DUPONT"));
                return named[0];
            });
            // its "Securite" entry (security_enrolment://) opens the device's security enrolment: for this device, not enrolled, its first page
            page.onActivity(a -> {
                View entry = ContactScreens.find(a.getWindow().getDecorView(), "Securite");
                while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
                entry.performClick();
            });
        }
        Intent security = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(MobileConfirmationActivity.class.getName(), security.getComponent().getClassName());
        try (ActivityScenario<Activity> enrolment = ActivityScenario.launch(PagesScreensTest.loadedPage(security))) {
            String title = ApplicationProvider.getApplicationContext().getString(com.cm_prod.bad.R.string.get_enrolled_title);
            assertTrue(ScreenTestSupport.textsOnceShown(enrolment, title).contains(title));
        }
    }

    @Test
    public void widgetShowsTheLatestOperationsFromThePfm() throws Exception {
        // the home shown again, once its first showing loaded the server's menu that turns the PFM on: the widget's operations are the PFM's
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ContactScreens.waitFor(() -> FeatureFlags.isPfmEnabled(true));
        }
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(home, "PRLV EDF FACTURE");
            assertTrue(texts.toString(), texts.containsAll(List.of("CARTE 14/12 SUPERMARCHE NICE", "VIR SALAIRE DECEMBRE", "PRLV EDF FACTURE"))
                    && !texts.contains("CARTE 02/12 STATION SERVICE"));
        }
    }

    @Test
    public void widgetTitleShowsOnTheWidgetsNewView() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ScreenTestSupport.textsOnceShown(home, "Compte courant");
            // the widgets' view made again (as when the home comes back from the back stack), then their items asked again (as their
            // retry does): the new view titles them
            home.onActivity(a -> {
                List<androidx.fragment.app.Fragment> fragments = new java.util.ArrayList<>(a.getSupportFragmentManager().getFragments());
                for (int i = 0; i < fragments.size(); i++) {
                    androidx.fragment.app.Fragment widget = fragments.get(i);
                    if (widget instanceof WidgetPagerFragment) {
                        widget.getParentFragmentManager().beginTransaction().detach(widget).commitNow();
                        widget.getParentFragmentManager().beginTransaction().attach(widget).commitNow();
                        ((WidgetPagerFragment) widget).retrieveWidgetItems();
                    }
                    fragments.addAll(widget.getChildFragmentManager().getFragments());
                }
            });
            List<String> titles = List.of(ApplicationProvider.getApplicationContext().getString(com.cm_prod.bad.R.string.home_financial_banner_title_single),
                    ApplicationProvider.getApplicationContext().getString(com.cm_prod.bad.R.string.home_financial_banner_title_many));
            String[] shown = {""};
            for (int i = 0; i < 100 && !titles.contains(shown[0]); i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                home.onActivity(a -> shown[0] = ((android.widget.TextView) a.findViewById(com.cm_prod.bad.R.id.widget_title)).getText().toString());
                Thread.sleep(50);
            }
            assertTrue(shown[0], titles.contains(shown[0]));
        }
    }

    @Test
    public void homeOfACustomerWithNoFavoriteShowsItsCurrentAccount() throws Exception {
        ContactScreens.login("87654321", "motdepasse");
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(home, "Compte cheques");
            assertTrue(texts.toString(), texts.containsAll(List.of("Compte cheques", "+312.08 €")));
        }
    }

    @Test
    public void bottomBarShowsTheServersTabsAndMoreTheRest() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            ContactScreens.waitFor(() -> !BadBottomNavigation.TabStore.INSTANCE.getTabEntries().isEmpty());
        }
        List<MenuItem2> tabs = BadBottomNavigation.TabStore.INSTANCE.tabBarEntries2();
        List<String> titles = List.of("Mes comptes", "Messagerie", "Mes documents", "RIB / IBAN", "Plus");
        for (int i = 0; i < tabs.size(); i++) {
            int tab = i;
            try (ActivityScenario<Activity> screen = ActivityScenario.launch(tabs.get(i).getIntent())) {
                if (tab == 0) {
                    // the first tab's page lists the accounts, one a row with its whole balance
                    AccountScreensTest.waitForRow(screen, "Compte courant", "+1,523.45 €");
                }
                screen.onActivity(activity -> {
                    BadBottomNavigation bar = activity.findViewById(com.cm_prod.bad.R.id.navigation);
                    assertNotNull(activity + " has no bottom bar", bar);
                    assertEquals(activity.toString(), titles, ContactScreens.texts(bar));
                    assertEquals(tab, bar.getCurrentItem());
                });
            }
        }
        // The server's six entries: four tabs and "Plus"; the others are in more://.
        try (ActivityScenario<Activity> more = ActivityScenario.launch(link("more://"))) {
            more.onActivity(activity -> {
                RecyclerView grid = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                ContactScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
                assertEquals(List.of(List.of("Prendre rendez-vous"), List.of("Se deconnecter")), ContactScreens.rows(grid));
                assertTrue(ContactScreens.onScreen(activity, "Prendre rendez-vous") && ContactScreens.onScreen(activity, "Se deconnecter"));
                grid.findViewHolderForAdapterPosition(0).itemView.performClick();
                assertEquals(link("webcallback://").getComponent(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
            });
        }
    }

    @Test
    public void profileShowsTheUsersSpace() {
        try (ActivityScenario<Activity> profile = ActivityScenario.launch(link("profile://"))) {
            profile.onActivity(activity -> {
                RecyclerView list = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                ContactScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
                List<List<String>> rows = ContactScreens.rows(list);
                assertTrue(rows.toString(), rows.containsAll(List.of(List.of("Ma situation professionnelle"),
                        List.of("Mes informations"), List.of("Sécurité"), List.of("Préférences"))));
                // each entry's icon stands beside its title
                View title = ContactScreens.find(list, "Ma situation professionnelle");
                View icon = list.findContainingItemView(title).findViewById(com.cm_prod.bad.R.id.icon);
                int[] i = new int[2], t = new int[2];
                icon.getLocationOnScreen(i);
                title.getLocationOnScreen(t);
                assertTrue(ContactScreens.onScreen(icon) && i[0] + icon.getWidth() <= t[0]);
                list.findViewHolderForAdapterPosition(rows.indexOf(List.of("Ma situation professionnelle"))).itemView.performClick();
                Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
                assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
                // the page of the personal information that the stand-in serves
                String url = page.getStringExtra("EXTRA_URL");
                try {
                    assertTrue(url, new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>"));
                } catch (java.io.IOException e) {
                    throw new AssertionError(url, e);
                }
            });
        }
    }

    @Test
    public void toolbarHelpButtonOpensTheHelp() {
        try (ActivityScenario<Activity> profile = ActivityScenario.launch(link("profile://"))) {
            profile.onActivity(activity -> {
                activity.findViewById(com.cm_prod.bad.R.id.ircc_entry).performClick();
                Intent help = Shadows.shadowOf(activity).getNextStartedActivity();
                assertEquals(link("need_help://").getComponent(), help.getComponent());
            });
        }
    }

    @Test
    public void loggingOffOffersTheServersSurvey() {
        Application app = ApplicationProvider.getApplicationContext();
        new ConsentPreferences2().setHasSeenOnBoarding();
        SessionManager.Companion.disconnect(false, true);
        Intent[] login = new Intent[1];
        ContactScreens.waitFor(() -> (login[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(login[0])) {
            screen.onActivity(activity -> {
                ConfirmCheckDialog[] survey = new ConfirmCheckDialog[1];
                ContactScreens.waitFor(() -> {
                    for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                        if (f instanceof ConfirmCheckDialog && f.getView() != null) survey[0] = (ConfirmCheckDialog) f;
                    }
                    return survey[0] != null;
                });
                assertTrue(ContactScreens.texts(survey[0].getView()).contains(activity.getString(com.cm_prod.bad.R.string.review_flow_message)));
                survey[0].getView().findViewById(com.cm_prod.bad.R.id.validate).performClick();
                Intent started;
                while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(started.getAction())) { }
                assertEquals("http://127.0.0.1:8089/survey/logoff", started.getDataString());
            });
        }
    }

    private static Intent link(String url) {
        Application app = ApplicationProvider.getApplicationContext();
        return LinkScheme.SchemeRouter.buildIntent(app, new Link(url, Link.LinkType.NATIVE), null);
    }
}
