package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BankServer;

/**
 * Login from its screen, under the app's own Application and behind the launcher (which stops at
 * its hidden strings): the identifier and password typed on AuthHostActivity, the stand-in server
 * answering, home opening or the server's error shown (job B1); the demo identifier opening a
 * demo session, whose calls go under "demonstration/" (job A11).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = new BankServer(8089).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginOpensHome() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(loginScreen())) {
            login.onActivity(a -> submit(a, "12345678", "azerty12"));
            settle();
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
            settle();
            login.onActivity(a -> {
                Dialog error = ShadowDialog.getLatestDialog();
                assertEquals("Identifiant ou mot de passe incorrect.", ((TextView) error.findViewById(R.id.message)).getText().toString());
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
            settle();
            login.onActivity(a -> {
                assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertTrue(SessionManager2.INSTANCE.isDemo());
                assertEquals("http://127.0.0.1:8089/demonstration/", SessionManager2.INSTANCE.getRootUrl());
            });
        }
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

    /** The app's requests run on Rx io threads: let them answer. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static LoginPasswordFragment form(Activity a) {
        Fragment host = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof LoginPasswordFragment) return (LoginPasswordFragment) f;
        throw new AssertionError("no password form in " + host.getChildFragmentManager().getFragments());
    }
}
