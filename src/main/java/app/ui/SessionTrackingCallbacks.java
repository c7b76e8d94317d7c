/*
 * On every activity resume, reapplies the language currently selected in the language registry as
 * that activity's app locale.
 */
package app.ui;

import android.app.Activity;

public final class SessionTrackingCallbacks extends ActivityLifecycleAdapter {

	@Override
	public void onActivityResumed(Activity activity) {
		super.onActivityResumed(activity);
		SessionManager2.INSTANCE.setAppLocale(activity, LanguageRegistry.INSTANCE.getSelectedLanguage());
	}
}
