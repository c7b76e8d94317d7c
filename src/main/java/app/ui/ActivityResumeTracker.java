/*
 * Extends the signed-in session each time any activity resumes, after the base lifecycle adapter
 * has handled the callback.
 */
package app.ui;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResumeTracker extends ActivityLifecycleAdapter {
    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "");
        super.onActivityResumed(activity);
        SessionManager.Companion.extendSessionIfAuthenticated();
    }
}
