/*
 * Reports each resumed activity to AnalyticsTracker2, after the base adapter has handled the
 * resume.
 */
package app.ui;

import android.app.Activity;

public final class ActivityResumeTracker2 extends ActivityLifecycleAdapter {

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        AnalyticsTracker2.Tracker.trackActivity(activity);
    }
}
