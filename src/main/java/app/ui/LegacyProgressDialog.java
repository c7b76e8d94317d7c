/*
 * Adapts the platform ProgressDialog to CompatDialog. Visibility maps to isShowing and dismiss
 * comes from the platform dialog; the other contract methods are no-ops or fixed answers, such as
 * always cancellable and commitShow returning 0.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

@Deprecated
public final class LegacyProgressDialog extends ProgressDialog implements CompatDialog{
	public LegacyProgressDialog(Context context) {
		super(context);
	}

	@Override
	public boolean isVisible() {
		return this.isShowing();
	}

	@Override
	public void setCancelableCompat(boolean b) { }

	@Override
	public void showNow() { }

	@Override
	public boolean isCancellable() {
		return true;
	}

	@Override
	public int commitShow(FragmentTransaction fragmentTransaction, String tag, boolean allowStateLoss) {
		return 0;
	}

	@Override
	public void setDismissListener(StateListener stateListener) { }
}
