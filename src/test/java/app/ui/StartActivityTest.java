package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.e_i.bad.controls.activities.StartActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app starts through its launcher: the manifest's launcher is StartActivity, under
 * MyApplication; its splash opens the first screen (onboarding or login), which shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensFirstScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        Intent next = null;
        try (ActivityScenario<Activity> splash = ActivityScenario.launch(launch)) {
            // The splash stream runs off the main thread and lasts at least 300 ms.
            for (int i = 0; i < 200 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = Shadows.shadowOf(app).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
        }
        assertNotNull("the splash opened no screen", next);
        String first = next.getComponent().getClassName();
        assertTrue(first, first.equals(AuthHostActivity.class.getName()) || first.equals(OnboardingActivity2.class.getName()));

        try (ActivityScenario<Activity> screen = ActivityScenario.launch(next)) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertEquals(first, activity.getClass().getName());
                assertTrue("the first screen is empty", content.getChildCount() > 0);
            });
        }
    }
}
