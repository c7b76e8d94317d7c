/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so subclasses such as
 * the logging and fragment-registration callbacks override only the events they need. Each method
 * only hands its non-null parameters to NullChecks.checkNotNullParameter and does nothing else.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The saved-state Bundle is left unchecked here because it is null whenever the activity
        // starts without saved state.
        NullChecks.checkNotNullParameter(activity, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        NullChecks.checkNotNullParameter(activity, "");
        // Unlike onActivityCreated, the outgoing state Bundle is checked as well, since the
        // framework supplies one for the activity to fill.
        NullChecks.checkNotNullParameter(bundle, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
    }
}
