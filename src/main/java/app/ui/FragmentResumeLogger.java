/*
 * Fragment manager callback that, when a fragment it observes resumes, runs the base callback and
 * then logs that fragment's identity hash code through AppContext2.logResume.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentResumeLogger extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {

        Intrinsics.checkNotNullParameter(fm, "");
        Intrinsics.checkNotNullParameter(f, "");
        super.onFragmentResumed(fm, f);
        AppContext2.logResume(String.valueOf(f.hashCode()));
    }
}
