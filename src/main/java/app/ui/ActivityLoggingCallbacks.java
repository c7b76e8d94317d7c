/*
 * Writes a text entry to the shared LifecycleTracking.INSTANCE log when an activity is created,
 * resumed, paused or destroyed. Started, stopped and save-state events fall through to the empty
 * adapter methods. ApplicationInitializer registers a new instance alongside its other callbacks.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLoggingCallbacks extends ActivityLifecycleAdapter {
    @Override // app.ui.ActivityLifecycleAdapter, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
        // Each entry is the event name, a space and describeActivity's result. For example, a
        // description of MainActivity gives "onActivityPaused MainActivity", and a null
        // description becomes "onActivityPaused null" through String.valueOf.
        LifecycleTracking.INSTANCE.addEntry("onActivityPaused ".concat(String.valueOf(BundleHelper.describeActivity(activity))));
    }

    @Override // app.ui.ActivityLifecycleAdapter, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
        LifecycleTracking.INSTANCE.addEntry("onActivityResumed ".concat(String.valueOf(BundleHelper.describeActivity(activity))));
    }

    @Override // app.ui.ActivityLifecycleAdapter, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        NullChecks.checkNotNullParameter(activity, "");
        LifecycleTracking.INSTANCE.addEntry("onActivityDestroyed ".concat(String.valueOf(BundleHelper.describeActivity(activity))));
    }

    @Override // app.ui.ActivityLifecycleAdapter, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        NullChecks.checkNotNullParameter(activity, "");
        LifecycleTracking.INSTANCE.addEntry("onActivityCreated ".concat(String.valueOf(BundleHelper.describeActivity(activity))));
    }
}
