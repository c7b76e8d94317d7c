/*
 * Watches fragment view creation and, for fragments implementing SpidResponseHost, starts
 * redirection with the fragment, its new view and its getView3 result.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentViewCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
	@Override
	public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment fragment, View view, Bundle bundle) {
		Intrinsics.checkNotNullParameter(fragmentManager, "");
		Intrinsics.checkNotNullParameter(fragment, "");
		Intrinsics.checkNotNullParameter(view, "");
		super.onFragmentViewCreated(fragmentManager, fragment, view, bundle);
		// Other fragments get only the default handling; super runs first, so the base behavior
		// always precedes the redirection.
		if (fragment instanceof SpidResponseHost) {
			RedirectionController.INSTANCE.startRedirection(fragment, view, ((SpidResponseHost) fragment).getView3());
		}
	}
}
