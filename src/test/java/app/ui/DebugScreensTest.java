package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Debug tooling under the app's own Application: job S3 (a tracked analytics event posts a notification,
 * whose screen lists the event with its category, action and label).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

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
        }
    }
}
