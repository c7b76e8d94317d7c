package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import java.util.Map;
import com.cm_prod.bad.R;
import org.acra.ACRA;
import org.acra.config.CoreConfiguration;
import org.acra.sender.JobSenderService;
import org.acra.sender.SendingConductor;
import org.acra.util.BundleWrapper;
import org.acra.util.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Debug tooling under the app's own Application: job S1 (three taps on the login's logo open the developer-mode
 * dialog, whose switch changes what the developer-mode router answers); job S3 (a tracked analytics event posts a notification,
 * whose screen lists the event with its category, action and label); job S4 (a report the app makes with
 * ACRA, as its crash handler does, is posted to the bank's server by the app's sender once ACRA's sender
 * job runs); job S2 (with the page validator on, a server page posts the report notification, whose screen
 * shows the report form with the page's screenshot, the logs and its labelled send button, which refuses a bad address with its message; sending is not tested: DevReportSender
 * runs RootChecker, whose tables are hidden strings, to choose SMTP or the e-mail chooser).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    public void trackedEventIsListedFromItsNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AnalyticsTracker3.INSTANCE.track("interaction", Map.of("event_category", "virement", "event_action", "clic",
                "event_label", "valider"));
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AnalyticsListActivity.class.getName(), opened.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(opened)) {
            PagesScreensTest.waitForText(screen, "event_category : virement\nevent_action : clic\nevent_label : valider");
            // the card reads the event's type, then its time and parameters
            screen.onActivity(a -> assertTrue(ContactScreens.find(a.getWindow().getDecorView(), "interaction").getBottom()
                    <= ContactScreens.find(a.getWindow().getDecorView(), "event_category : virement\nevent_action : clic\nevent_label : valider").getTop()));
        }
    }

    @Test
    public void trackedEventIsMailedFromItsScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AnalyticsTracker3.INSTANCE.track("interaction", Map.of("event_category", "virement", "event_action", "clic",
                "event_label", "valider"));
        String details = "event_category : virement\nevent_action : clic\nevent_label : valider";
        Intent detail;
        try (ActivityScenario<android.app.Activity> list = ActivityScenario.launch(shadowOf(shadowOf(context.getSystemService(
                NotificationManager.class)).getNotification(7).contentIntent).getSavedIntent())) {
            PagesScreensTest.waitForText(list, details);
            list.onActivity(a -> {
                android.view.View card = ContactScreens.find(a.getWindow().getDecorView(), details);
                while (!card.hasOnClickListeners()) card = (android.view.View) card.getParent();
                shadowOf(a).clearNextStartedActivities();
                card.performClick();
            });
            detail = shadowOf((android.app.Application) context).getNextStartedActivity();
        }
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(detail)) {
            PagesScreensTest.waitForText(screen, "interaction");
            screen.onActivity(a -> {
                // a tap on the card mails it, with no address yet
                android.view.View card = ContactScreens.find(a.getWindow().getDecorView(), "interaction");
                while (!card.hasOnClickListeners()) card = (android.view.View) card.getParent();
                shadowOf(a).clearNextStartedActivities();
                card.performClick();
                Intent mail = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertEquals("mailto", mail.getData().getScheme());
                assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("event_category : virement"));
            });
        }
    }

    @Test
    public void crashIsReportedToTheBank() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The report the app's crash handler makes first (before handing the crash on to end the process).
        SilentExceptionReporter.report(ACRA.getErrorReporter(), new IllegalStateException("boom"), LogLevel.ERROR, "boom");
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobSenderService.class.getName(), job.getService().getClassName());
        // What the device's job scheduler runs: ACRA's sender job, with the configuration it was given.
        CoreConfiguration config = IOUtils.deserialize(CoreConfiguration.class, job.getExtras().getString("acraConfig"));
        // ACRA sends at most five reports a run, oldest first (ACRAConstants.MAX_SEND_REPORTS), and leaves the rest
        // to its next run: without a keystore, the start's own encrypted-preference reads report CipherUtils' failures first.
        java.util.function.BooleanSupplier sent = () -> bankServer.server().crashReports().stream().anyMatch(r -> r.get("STACK_TRACE")
                .startsWith("java.lang.IllegalStateException: boom") && r.get("CUSTOM_DATA").contains("-_boom_-"));
        for (int run = 0; run < 10 && !sent.getAsBoolean(); run++) {
            new SendingConductor(context, config).sendReports(false, BundleWrapper.wrap(job.getExtras()));
        }
        assertTrue(sent.getAsBoolean());
    }

    @Test
    public void threeTapsOnTheLogoOpenTheDeveloperMode() {
        try (ActivityScenario<android.app.Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                android.view.View logo = a.findViewById(R.id.logo_holder);
                for (int i = 0; i < 3; i++) logo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                android.view.View row = ContactScreens.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Fermer sans déconnexion : non");
                assertTrue(ContactScreens.onScreen(row));
                while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
                row.performClick();
                assertTrue(new DeveloperModeRouter().canProcessFeature(FeatureTask.DEVELOPER_MODE_MUST_FINISH_ACTIVITY_WITHOUT_LOGOUT));
            });
        }
    }

    @Test
    public void reportOfAServerPageOpensFromItsNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ContactScreens.login("12345678", "azerty12");
        // The developer module that turns the page validator on is not in the app (job S1).
        SpidValidator.INSTANCE.configure(context, true, SpidValidator.Severity.WARNING);
        Intent[] page = new Intent[1];
        try (ActivityScenario<LoadingActivity> loading = ActivityScenario.launch(LoadingActivity.Companion.createIntent(
                context, "spid/page/profile", null, null, WebService.HttpMethod.POST, false))) {
            ContactScreens.waitFor(() -> (page[0] = shadowOf((android.app.Application) context).getNextStartedActivity()) != null);
        }
        Intent report;
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(page[0])) {
            Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(892146);
            report = shadowOf(posted.contentIntent).getSavedIntent();
        }
        assertEquals(ScreenshotActivity.class.getName(), report.getComponent().getClassName());
        try (ActivityScenario<android.app.Activity> screen = ActivityScenario.launch(report)) {
            List<String> texts = PagesScreensTest.waitForText(screen, context.getString(R.string.spid_debugreport_logs));
            assertTrue(String.valueOf(texts), texts.contains(context.getString(R.string.spid_debugreport_screenshot)));
            screen.onActivity(a -> {
                android.widget.TextView send = a.findViewById(R.id.validate_BT_form);
                assertEquals(context.getString(R.string.spid_debugreport_send), send.getText().toString());
                assertTrue(send.getWidth() > 0 && send.getHeight() > 0);
                // a bad address is refused with its message
                ((android.widget.EditText) a.findViewById(R.id.lisa_form_item_input)).setText("pas-une-adresse");
                send.performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.onScreen(a, context.getString(R.string.spid_my_profile_wrong_email_format)));
            });
        }
    }
}
