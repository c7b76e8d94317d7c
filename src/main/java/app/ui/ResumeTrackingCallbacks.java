/*
 * On every fragment resume, applies the currently selected language as the locale of that
 * fragment's context. Fragments without a context are skipped, and the base callback is not
 * invoked.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class ResumeTrackingCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        Intrinsics.checkNotNullParameter(fm, "");
        Intrinsics.checkNotNullParameter(fragment, "");
        Context context = fragment.getContext();
        if (context != null) {
            SessionManager2.INSTANCE.setAppLocale(context, LanguageRegistry.INSTANCE.getCurrentLanguage());
        }
    }
}
