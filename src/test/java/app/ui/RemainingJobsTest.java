package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs whose screens need the app's own Application, through the logic they run on: the error page's
 * message and retry action (job A10), the call to
 * the advisor's number dialled from the call-advisor answer (job K3).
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
        action.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(error), retried);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void callAdvisorAnswerDialsTheNumberAndCloses() {
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                PhoneNumberActivity.Companion.createIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "0892000000")).get();
        new PhoneNumberResponseHandler(screen, new ChildFragmentStrategy(screen, true, "Patientez"))
                .route(new StreamKey("CALL_ADVISOR"), new SuccessResult("0144556677", null));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0144556677", dial.getDataString());
        assertTrue(screen.isFinishing());
    }

    private static void show(AppCompatActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
