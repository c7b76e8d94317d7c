package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ActivityScenario;
import java.util.ArrayList;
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
            screen.onActivity(a -> texts.set(texts(a.getWindow().getDecorView())));
            if (texts.get().contains(expected)) break;
            Thread.sleep(50);
        }
        return texts.get();
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
