package app.ui;

import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ActivityScenario;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.BankServer;

/**
 * The home screen under the app's own Application, after the app's own login with the stand-in
 * server answering: the home after login with the account widgets and the notification feed (jobs
 * D1, D3, D4).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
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
    public void homeShowsTheAccountsAndTheFeed() throws Exception {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(home, "Compte courant");
            assertTrue(texts.toString(), texts.containsAll(List.of("Compte courant", "+1,523.45 €",
                    "CARTE 14/12 SUPERMARCHE NICE", "VIR SALAIRE DECEMBRE", "1 message(s) non lu(s)")));
        }
    }
}
