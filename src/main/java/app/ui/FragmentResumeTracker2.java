/*
 * Reports each resumed fragment to AnalyticsTracker2, after the base callback has handled the
 * resume.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentResumeTracker2 extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        AnalyticsTracker2.Tracker.trackFragment(f);
    }
}
