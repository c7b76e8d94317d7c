package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.BankServer;

/**
 * Advisor, contact and help from their screens, under the app's own Application, logged in through the
 * app's login request: ircc:// checks the assistant's terms first, and a customer who has not accepted
 * them is shown the terms screen (K1, K2); webcallback:// opens the call-back screen, which offers an immediate call-back
 * once the server's call-back settings are read (L5); phone_numbers:// loads the server's page of phone
 * numbers and shows it (L6).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisorScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BankServer server;

    @Before
    public void start() throws Exception {
        server = new BankServer(8089).start();
        ContactScreens.login("12345678", "azerty12");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void callbackLinkOffersACallBack() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("webcallback://", Link.LinkType.NATIVE), null);
        assertEquals(CallbackScreen.class.getName(), intent.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(activity -> ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("Action request callback now")));
        }
    }

    @Test
    public void chatLinkPassesTheTermsCheckFirst() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("ircc://", Link.LinkType.NATIVE), null);
        assertEquals(StartupGateActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityScenario<Activity> gate = ActivityScenario.launch(intent)) {
            Intent[] next = new Intent[1];
            ContactScreens.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(TermsActivity.class.getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void phoneNumbersLinkShowsTheServerPage() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("phone_numbers://", Link.LinkType.NATIVE), null);
        Intent[] page = new Intent[1];
        try (ActivityScenario<Activity> loading = ActivityScenario.launch(intent)) {
            ContactScreens.waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page[0])) {
            screen.onActivity(activity -> {
                ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("Mon agence : 04 93 00 00 00"));
                assertTrue(ContactScreens.texts(activity).contains("Opposition carte 24h/24 : 09 69 39 99 98"));
            });
        }
    }
}
