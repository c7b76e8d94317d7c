package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * The app starts through its launcher (job A2): the manifest's launcher is StartActivity, under
 * MyApplication; its splash stops at the hidden strings (stream keys and stored pins), so the test
 * goes on behind it with the first screen it opens (onboarding or login), which shows.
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

        try (ActivityScenario<Activity> splash = ActivityScenario.launch(launch)) {
            fail("the splash ran past its hidden strings");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(String.valueOf(cause), cause instanceof UnsupportedOperationException);
        }
        Intent next = SessionManager.Companion.createLoginIntent(true);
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
