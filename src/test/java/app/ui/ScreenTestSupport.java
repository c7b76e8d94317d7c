package app.ui;

import android.app.Activity;
import androidx.test.core.app.ActivityScenario;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.shadows.ShadowLooper;

/** Reads what a started screen shows. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** The visible texts of the screen once they contain {@code expected} (up to 5 s), else the last ones seen. */
    static <A extends Activity> List<String> textsOnceShown(ActivityScenario<A> screen, String expected) throws InterruptedException {
        AtomicReference<List<String>> texts = new AtomicReference<>();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            screen.onActivity(a -> texts.set(ContactScreens.texts(a)));
            if (texts.get().contains(expected)) break;
            Thread.sleep(50);
        }
        return texts.get();
    }
}
