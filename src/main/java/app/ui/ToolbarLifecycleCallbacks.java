/*
 * Adjusts each resumed activity's toolbar and sets its navigation description. For an
 * AppCompatActivity without an action bar, it installs the toolbar as the action bar with a back
 * handler.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class ToolbarLifecycleCallbacks extends ActivityLifecycleAdapter {
    @Override
    public void onActivityResumed(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "");
        Toolbar tb = (Toolbar) activity.findViewById(R.id.toolbar);
        if (tb != null) {
            AccessibilityItem.setNavigationDescription(tb, EncodedStringLoader.getDecodedString(R.string.app_toolbar_back_description));
        }
        if (activity instanceof AppCompatActivity) {
            // After setSupportActionBar the action bar is no longer null, so later resumes skip
            // this block and the listener is set once.
            if (((AppCompatActivity) activity).getSupportActionBar() == null && tb != null) {
                ((AppCompatActivity) activity).setSupportActionBar(tb);
                tb.setNavigationOnClickListener(view -> handleBackClick(activity, view));
            }

        }
    }

    private static final void handleBackClick(Activity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "");
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        boolean popped;
        // The fragment back stack is popped first; the activity finishes only when nothing could
        // be popped.
        if (fragmentManager != null && fragmentManager.popBackStackImmediate()) {
            popped = true;
        } else {
            popped = false;
        }

        if (!popped) {
            activity.finish();
        }
    }
}
