package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.amU;

public final class FragmentResumeTracker extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        amU.AUx(fm, "");
        amU.AUx(fragment, "");
        super.onFragmentResumed(fm, fragment);
        // Runs after the base callback and reports every fragment resume to the session manager.
        SessionManager.Companion.onScreenResumed();
    }
}
