package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BankServer;

/**
 * Personal finance screens from where the app reaches them, under the app's own Application, logged in through the
 * app's login request: the PFM settings from pfm_settings:// (job I1). Every PFM screen's REST calls (settings,
 * category stats, balance, categories, rules: jobs I1 to I6) wait for the PFM API configuration, whose answer the
 * app hands to certificate pinning (PinningManager.applyPinForUrl), which keeps the PFM host under a hidden
 * preference name: the screens stop at that gate, with the configuration request answered. What lies behind it,
 * the REST calls, PfmTest runs through the app's UserApi.
 */
@RunWith(RobolectricTestRunner.class)
public class PfmScreensTest {

    private BankServer server;

    @Before
    public void startServerAndLogin() throws Exception {
        server = new BankServer(8089).start();
        AtomicReference<Object> answer = new AtomicReference<>();
        new CredentialRepository().loginStream("12345678", "azerty12", null, false, null).getStream()
                .subscribe(r -> { if (!(r instanceof EmptyResult)) answer.set(r); }, answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof SuccessResult);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pfmSettingsStopAtThePinningOfThePfmHost() {
        Link link = new Link("pfm_settings://", Link.LinkType.NATIVE);
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), link, null);
        assertEquals(PfmSettingsActivity.class.getName(), intent.getComponent().getClassName());
        AtomicReference<Throwable> stop = new AtomicReference<>();
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            new PfmRepository().getApiConfiguration().subscribe(r -> { }, stop::set);
            waitFor(() -> stop.get() != null);
            screen.onActivity(activity -> {
                RecyclerView settings = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                assertEquals(0, settings.getAdapter().getItemCount());
            });
        }
        assertTrue(String.valueOf(stop.get()), stop.get() instanceof UnsupportedOperationException);
        assertTrue(java.util.Arrays.stream(stop.get().getStackTrace()).anyMatch(
                frame -> frame.getClassName().equals(PinningManager.class.getName()) && frame.getMethodName().equals("applyPinForUrl")));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer in 5 s", done.getAsBoolean());
    }
}
