package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the screen tests: the app's own login, waiting, the texts shown, the account opened from the overview. */
final class ContactScreens {
    private ContactScreens() {
    }

    /** Logs in through the app's own login request, so the app's HTTP client holds the session cookie. */
    static void login(String user, String password) {
        List<ApiResult> results = Collections.synchronizedList(new ArrayList<>());
        new CredentialRepository().loginStream(user, password, null, false, null).getObservable()
                .filter(r -> !(r instanceof EmptyResult)).subscribe(results::add);
        waitFor(() -> !results.isEmpty());
        if (!(results.get(0) instanceof SuccessResult)) throw new AssertionError("login failed: " + results.get(0));
    }

    /** Idles the main looper until the condition holds (the app's requests run on Rx io threads), up to 5 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that a tap on the accounts overview's row showing {@code text} starts. */
    static Intent openedFromOverview(String text) throws InterruptedException {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<Activity> overview = ActivityScenario.launch(AccountTabsActivity.Companion.createIntent(app, null))) {
            ScreenTestSupport.textsOnceShown(overview, text);
            overview.onActivity(a -> clickRow(a, text));
            return Shadows.shadowOf(app).getNextStartedActivity();
        }
    }

    /** The screen that the current account (opened from the overview) starts once it shows {@code shown} and {@code action} ran on it. */
    static Intent startedFromCurrentAccount(String shown, ActivityScenario.ActivityAction<Activity> action) throws InterruptedException {
        try (ActivityScenario<Activity> account = ActivityScenario.launch(openedFromOverview("Compte courant"))) {
            ScreenTestSupport.textsOnceShown(account, shown);
            account.onActivity(action);
            return Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
    }

    /** Taps the list row (the RecyclerView's child) that shows {@code text}. */
    static void clickRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** The visible texts of the activity's window, in order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * The texts of each row of a list, as its adapter binds them (the generated host layouts leave the
     * list no height under Robolectric's screen, so rows are bound here rather than laid out).
     */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) out.add(texts(row(list, i)));
        return out;
    }

    /** Row i of a list, bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The visible view showing the text, or null. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view showing the text is drawn on the screen: laid out with a size, at least partly inside the window. */
    static boolean onScreen(Activity activity, String text) {
        return onScreen(find(activity.getWindow().getDecorView(), text));
    }

    static boolean onScreen(View v) {
        return v != null && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Null when every text, field and button shown under root is drawn whole on the screen, none over another; else the first that is not. */
    static String unreadable(View root) {
        List<TextView> shown = new ArrayList<>();
        collectShown(root, shown);
        List<android.graphics.Rect> drawn = new ArrayList<>();
        for (TextView v : shown) {
            android.graphics.Rect r = new android.graphics.Rect();
            String name = "'" + v.getText() + v.getHint() + "'";
            if (!v.getGlobalVisibleRect(r) || r.width() < v.getWidth() || r.height() < v.getHeight() || v.getHeight() < v.getLineHeight()) return name + " cut: " + r;
            for (int i = 0; i < drawn.size(); i++) if (android.graphics.Rect.intersects(r, drawn.get(i))) return name + " over '" + shown.get(i).getText() + "'";
            drawn.add(r);
        }
        return null;
    }

    private static void collectShown(View v, List<TextView> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectShown(((ViewGroup) v).getChildAt(i), out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
