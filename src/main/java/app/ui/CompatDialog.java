/*
 * Common dialog contract that lets callers show, dismiss and query visibility and cancelability
 * without knowing the concrete dialog type.
 */
package app.ui;

import androidx.fragment.app.FragmentTransaction;

public interface CompatDialog {
	void dismiss();

	boolean isVisible();

	void setCancelableCompat(boolean cancelable);

	void showNow();

	boolean isCancellable();

	int commitShow(FragmentTransaction ft, String tag, boolean allowStateLoss);

	void setDismissListener(StateListener listener);
}
