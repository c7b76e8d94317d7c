package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stubs.server.BankServer;

/**
 * The accounts screens under the app's own Application, after the app's own login with the
 * stand-in server answering: the accounts overview (job E1); a tap on an account's row opens its
 * detail screen with its operations (jobs F1, F2); a tap on an operation opens its detail (F3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // the single-fragment host's layout stacks many fixed-height views above the list
public class AccountScreensTest {
    private final Context context = ApplicationProvider.getApplicationContext();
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
    public void overviewShowsTheAccounts() throws Exception {
        Intent overview = AccountTabsActivity.Companion.createIntent(context, null);
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(overview)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "Compte courant");
            assertTrue(texts.toString(), texts.containsAll(List.of("Comptes courants", "Compte courant", "00012345678")));
        }
    }

    @Test
    public void accountRowOpensItsOperations() throws Exception {
        Intent detail = openedFromOverview("Compte courant");
        assertEquals(AccountDetailsActivity.class.getName(), detail.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(detail)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "VIR SALAIRE DECEMBRE");
            assertTrue(texts.toString(), texts.containsAll(List.of("CARTE 14/12 SUPERMARCHE NICE", "VIR SALAIRE DECEMBRE")));
        }
    }

    @Test
    public void operationRowOpensItsDetail() throws Exception {
        Intent operation;
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(openedFromOverview("Compte courant"))) {
            ScreenTestSupport.textsOnceShown(screen, "VIR SALAIRE DECEMBRE");
            operation = nextStartedOnClick(screen, "VIR SALAIRE DECEMBRE");
        }
        assertEquals(OperationDetailActivity.class.getName(), operation.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(operation)) {
            List<String> texts = ScreenTestSupport.textsOnceShown(screen, "14/12/2026");
            assertTrue(texts.toString(), texts.contains("VIR SALAIRE DECEMBRE"));
        }
    }

    /** The screen that a tap on the overview's row showing {@code text} starts. */
    private Intent openedFromOverview(String text) throws Exception {
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(AccountTabsActivity.Companion.createIntent(context, null))) {
            ScreenTestSupport.textsOnceShown(screen, text);
            return nextStartedOnClick(screen, text);
        }
    }

    private Intent nextStartedOnClick(ActivityScenario<android.app.Activity> screen, String text) {
        screen.onActivity(a -> rowOf(a.getWindow().getDecorView(), text).performClick());
        return Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /** The list row (the RecyclerView's child) that shows {@code text}. */
    private static View rowOf(View v, String text) {
        if (v.getParent() instanceof RecyclerView && ScreenTestSupport.texts(v).contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) v).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }
}
