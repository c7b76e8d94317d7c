/*
 * Fragment lifecycle callback that extends the signed-in session whenever any fragment resumes.
 * The default resume handling runs first.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentResumeTracker extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        Intrinsics.checkNotNullParameter(fm, "");
        Intrinsics.checkNotNullParameter(fragment, "");
        super.onFragmentResumed(fm, fragment);
        SessionManager.Companion.extendSessionIfAuthenticated();
    }
}
