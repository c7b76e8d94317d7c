package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.amU;

public final class ResumeTrackingCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        amU.AUx(fm, "");
        amU.AUx(fragment, "");
        Context context = fragment.getContext();
        if (context != null) {
            // Reapplies the current language on every fragment resume so a changed locale takes
            // effect. Detached fragments are skipped.
            SessionManager2.INSTANCE.setAppLocale(context, LanguageRegistry.INSTANCE.getCurrentLanguage());
        }
    }
}
