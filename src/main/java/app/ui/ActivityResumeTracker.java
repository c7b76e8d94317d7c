package app.ui;

import android.app.Activity;

import app.ui.amU;

public final class ActivityResumeTracker extends ActivityLifecycleAdapter {
    @Override
    public void onActivityResumed(Activity activity) {
        amU.AUx(activity, "");
        super.onActivityResumed(activity);
        // Every activity resume is reported to the session manager.
        SessionManager.Companion.onScreenResumed();
    }
}
