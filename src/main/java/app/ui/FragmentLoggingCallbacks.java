/*
 * Appends a text entry to LifecycleTracking.INSTANCE when a fragment is created, resumed, paused
 * or destroyed; it is the fragment counterpart of ActivityLoggingCallbacks. Other fragment events
 * use the empty base methods. FragmentRegistrationCallbacks attaches a new instance to each
 * AppCompatActivity's support FragmentManager with recursive registration, so nested child
 * fragments are logged too.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentLoggingCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
    public void onFragmentCreated(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
        NullChecks.checkNotNullParameter(fragmentManager, "");
        NullChecks.checkNotNullParameter(fragment, "");
        // Each entry is the event name, a space and describeFragment's result, for example
        // "onFragmentCreated HomeFragment". A null description becomes the text "null" through
        // String.valueOf. The saved-state Bundle is not read.
        LifecycleTracking.INSTANCE.addEntry("onFragmentCreated ".concat(String.valueOf(BundleHelper.describeFragment(fragment))));
    }

    @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
    public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
        NullChecks.checkNotNullParameter(fragmentManager, "");
        NullChecks.checkNotNullParameter(fragment, "");
        LifecycleTracking.INSTANCE.addEntry("onFragmentResumed ".concat(String.valueOf(BundleHelper.describeFragment(fragment))));
    }

    @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
    public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        NullChecks.checkNotNullParameter(fragmentManager, "");
        NullChecks.checkNotNullParameter(fragment, "");
        LifecycleTracking.INSTANCE.addEntry("onFragmentDestroyed ".concat(String.valueOf(BundleHelper.describeFragment(fragment))));
    }

    @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
    public void onFragmentPaused(FragmentManager fragmentManager, Fragment fragment) {
        NullChecks.checkNotNullParameter(fragmentManager, "");
        NullChecks.checkNotNullParameter(fragment, "");
        LifecycleTracking.INSTANCE.addEntry("onFragmentPaused ".concat(String.valueOf(BundleHelper.describeFragment(fragment))));
    }
}
