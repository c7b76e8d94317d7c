/*
 * Runs four screens' logic under the platform's plain Application, set by the class's Config: an
 * error fragment in a bare activity, a phone-number handler given a routed result, a weekly
 * schedule's next-opening search, and the validator's notification channels. Fragments are
 * attached with show. Schedule times are built with at and read back through dayTime's "day HH:MM"
 * text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs whose screens need the app's own Application, through the logic they run on: the error page's
 * message and retry action (job A10), the advisor's next opening
 * shown on the advisor card (job L2), the advisor's number dialled from the call-advisor answer (job K3), the debug
 * report's notification channels created when the server-page validator is turned on (job S2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemainingJobsTest {

    @Test
    public void errorPageShowsTheMessageAndRetriesWithTheError() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ErrorResult error = new ErrorResult(null, 42, "Service indisponible");
        List<ErrorResult> retried = new ArrayList<>();
        ErrorFragment4 page = new ErrorFragment4();
        page.setArguments(ErrorFragment4.Factory.createArguments(error));
        page.setOnActionClick(e -> { retried.add(e); return null; });
        page.setButtonLabelProvider(e -> "Réessayer");
        show(host, page);
        assertEquals("Service indisponible", ((TextView) page.requireView().findViewById(R.id.title)).getText().toString());
        TextView action = page.requireView().findViewById(R.id.action);
        assertEquals("Réessayer", action.getText().toString());
        // The click is expected to hand back the same ErrorResult given in the arguments and to
        // remove the page from its host.
        action.performClick();
        // Runs the tasks queued on the main looper so the fragment's removal is applied before the
        // fragment manager is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(error), retried);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void callAdvisorAnswerDialsTheNumberAndCloses() {
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                PhoneNumberActivity.Companion.createIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "0892000000")).get();
        // The dial intent must carry the routed result's number, not the intent's: 0144556677
        // becomes tel:0144556677.
        new PhoneNumberResponseHandler(screen, new ChildFragmentStrategy(screen, true, "Patientez"))
                .route(new StreamKey("CALL_ADVISOR"), new SuccessResult("0144556677", null));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0144556677", dial.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void advisorNextOpeningIsTheNextStartAfterNow() {
        WeeklySchedule hours = new WeeklySchedule();
        // The assertions expect day index 1 to come out as Calendar.MONDAY (2) and index 3 as
        // Calendar.WEDNESDAY (4).
        hours.addInterval(1, 9, 0, 12, 0);
        hours.addInterval(1, 14, 0, 18, 0);
        hours.addInterval(3, 9, 30, 17, 0);
        // At Monday 10:00 the 9:00 start has passed, so even inside the morning interval the
        // result is the next start, 14:00 that day.
        assertEquals("2 14:00", dayTime(hours.getNextOpening(at(Calendar.MONDAY, 10, 0))));
        // After Monday's last interval, the search moves on to Wednesday 9:30.
        assertEquals("4 09:30", dayTime(hours.getNextOpening(at(Calendar.MONDAY, 19, 0))));
        // From Thursday 8:00 no start is left in the week, so it wraps to the next Monday 9:00.
        assertEquals("2 09:00", dayTime(hours.getNextOpening(at(Calendar.THURSDAY, 8, 0))));
        assertEquals(null, new WeeklySchedule().getNextOpening(at(Calendar.MONDAY, 10, 0)));
    }

    @Test
    public void advisorNextOpeningIsTheEarliestMinuteAndNeverInThePast() {
        WeeklySchedule hours = new WeeklySchedule();
        hours.addInterval(1, 14, 30, 18, 0);
        // Added after the 14:30 interval, yet its earlier start, 14:00, must be the one returned.
        hours.addInterval(1, 14, 0, 14, 15);
        assertEquals("2 14:00", dayTime(hours.getNextOpening(at(Calendar.MONDAY, 10, 0))));
        // At Monday 19:00 the only start, 14:00, has to fall on next week's Monday, hence the
        // check that it lies after the evening.
        Calendar evening = at(Calendar.MONDAY, 19, 0);
        DateValue next = hours.getNextOpening(evening);
        assertEquals("2 14:00", dayTime(next));
        assertTrue(next.getTimeInMillis() > evening.getTimeInMillis());
    }

    @Test
    public void turningTheValidatorOnCreatesTheDebugReportChannels() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        android.app.NotificationManager notifications = context.getSystemService(android.app.NotificationManager.class);
        SpidValidator.INSTANCE.configure(context, false, SpidValidator.Severity.NONE);
        assertTrue(notifications.getNotificationChannels().isEmpty());
        SpidValidator.INSTANCE.configure(context, true, SpidValidator.Severity.WARNING);
        assertEquals(context.getString(R.string.report_generation_notification_channel_name),
                notifications.getNotificationChannel("SPID_REPORT_NOTIF_CHANNEL").getName().toString());
        assertEquals(context.getString(R.string.validator_notification_channel_description),
                notifications.getNotificationChannel("SPID_DEBUG_NOTIF_CHANNEL").getDescription());
        assertEquals(SpidValidator.Severity.WARNING, SpidValidator.INSTANCE.getSeverity());
        // Turns the shared instance off again so later tests start from the same state.
        SpidValidator.INSTANCE.configure(context, false, SpidValidator.Severity.NONE);
    }

    private static void show(AppCompatActivity host, Fragment fragment) {
        // commitNow attaches the fragment and builds its view before returning, so requireView
        // works right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static Calendar at(int day, int hour, int minute) {
        // Seconds and milliseconds keep the current instant's values, and setting DAY_OF_WEEK
        // moves within the current week.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static String dayTime(DateValue value) {
        // For example Monday 14:00 formats as "2 14:00", as Calendar numbers Sunday 1.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(value.getTimeInMillis());
        return String.format("%d %02d:%02d", c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
