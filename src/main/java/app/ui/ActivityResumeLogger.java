/*
 * Lifecycle callback that, each time an activity resumes, records that activity's identity hash
 * code through AppContext2.logResume, after the base adapter has run.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;

public final class ActivityResumeLogger extends ActivityLifecycleAdapter {

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "");
        super.onActivityResumed(activity);
        AppContext2.logResume(String.valueOf(activity.hashCode()));
    }
}
