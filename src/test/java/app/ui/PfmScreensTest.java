package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.server.BankServer;

/**
 * Personal finance screens from where the app reaches them, under the app's own Application, logged in through the
 * app's login request, behind the pinning of the PFM host (see {@link PfmHostPinLeftOut}), with the stand-in server's PFM
 * REST API answering: the PFM settings from pfm_settings:// (job I1); the rules screen the settings open (I6); the
 * operations to categorise and to check from pfm_filtered_operations:// (F5), where a tap on an operation's icon checks
 * it on the server (I8, operation checking).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.ui.PinningManager", shadows = PfmScreensTest.PfmHostPinLeftOut.class)
public class PfmScreensTest {
    private BankServer server;

    @Before
    public void login() throws Exception {
        server = new BankServer(8089).start();
        ContactScreens.login("12345678", "azerty12");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void settingsShowTheServersPfmSettings() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("pfm_settings://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            RecyclerView list = list(screen);
            ContactScreens.waitFor(() -> ContactScreens.rows(list).contains(List.of("Gestion des règles")));
            assertTrue(ContactScreens.rows(list).toString(), ContactScreens.rows(list).containsAll(
                    List.of(List.of("Utiliser la gestion de budget"), List.of("Pointage des opérations"), List.of("Comptes sélectionnés"))));
        }
    }

    @Test
    public void rulesListTheServersRulesUnderTheirCategory() {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(new Intent(ApplicationProvider.getApplicationContext(), RuleListActivity.class))) {
            RecyclerView list = list(screen);
            ContactScreens.waitFor(() -> ContactScreens.rows(list).contains(List.of("Alimentation", "1", "Supermarche")));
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
    public void tappingAnOperationToCheckChecksItOnTheServer() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), new Link("pfm_filtered_operations://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            ContactScreens.waitFor(() -> texts(screen).contains("CARTE 14/12 SUPERMARCHE NICE"));
            screen.onActivity(a -> {
                android.view.View row = ContactScreens.find(a.getWindow().getDecorView(), "CARTE 14/12 SUPERMARCHE NICE");
                while (!(row.getParent() instanceof RecyclerView)) row = (android.view.View) row.getParent();
                row.findViewById(com.cm_prod.bad.R.id.icon).performClick();
            });
            ContactScreens.waitFor(() -> !unchecked().contains("SUPERMARCHE NICE"));
        }
    }

    /** The operations the server holds unchecked, asked with the app's PFM session. */
    private static String unchecked() {
        PfmRepository pfm = new PfmRepository();
        ApiSessionInfo session = (ApiSessionInfo) pfm.getCacheEntry(new StreamKey("PFM_API_CONFIGURATION_CACHE_ID"), pfm.getDefaultCache());
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(session.getRootUrl() + "/users/" + session.getUserId() + "/transactions?state=unchecked").openConnection();
            c.setRequestProperty("Authorization", session.getAuthorization());
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(ActivityScenario<Activity> screen) {
        List<List<String>> texts = new java.util.ArrayList<>();
        screen.onActivity(a -> texts.add(ContactScreens.texts(a)));
        return texts.get(0);
    }

    private static RecyclerView list(ActivityScenario<Activity> screen) {
        RecyclerView[] list = new RecyclerView[1];
        screen.onActivity(a -> list[0] = a.findViewById(com.cm_prod.bad.R.id.recycler_view));
        return list[0];
    }

    /**
     * The test host begins behind the pinning of the PFM host: the PFM API configuration's address is handed to
     * PinningManager.applyPinForUrl, which keeps it and its pin under hidden preference names (not decoded); the
     * app's pinned client is not used under PinlessApplication, so the step is left out here.
     */
    @Implements(PinningManager.class)
    public static class PfmHostPinLeftOut {
        @Implementation
        protected void applyPinForUrl(String url) {
        }
    }
}
