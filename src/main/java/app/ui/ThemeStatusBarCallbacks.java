/*
 * When the status-bar theme feature is on and the contract type is YOUNG, applies a
 * contract-specific theme to each newly created activity. The theme is chosen by activity type,
 * and the status bar is coloured from it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;

import com.e_i.bad.controls.activities.StartActivity;

public final class ThemeStatusBarCallbacks extends ActivityLifecycleAdapter {

    /**
     * Activities whose runtime class is listed here keep their own theme and status bar.
     */
    private final Class<?>[] excludedActivities = new Class<?>[] {
            StartActivity.class
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!CollectionUtils.contains(excludedActivities, activity.getClass()) && FeatureFlags.isStatusBarThemeEnabled()) {
            ContractType contract = FeatureFlags.getContractTypeOrDefault();
            // Any other contract type, or none, leaves the activity unchanged.
            if (contract != null && contract == ContractType.YOUNG) {
                // Types are checked top to bottom and the first match wins; an activity of none of
                // the listed types gets the main theme.
                int themeResId =
                        activity instanceof AuthHostActivity
                                ? contract.getLoginTheme()
                                : activity instanceof OnboardingActivity2 || activity instanceof PinActivity
                                ? contract.getOnBoardingTheme()
                                : activity instanceof SecurityGateActivity || activity instanceof WelcomeScreen || activity instanceof SingleFragmentActivity5 || activity instanceof OnboardingActivity
                                ? contract.getContrastTheme()
                                : activity instanceof SingleContentActivity || activity instanceof EnrollActivity || activity instanceof LoadingActivity
                                ? contract.getSpidTheme()
                                : contract.getMainTheme();
                activity.setTheme(themeResId);

                // The status bar takes its colour from an attribute of the theme just applied.
                TypedValue typedValue = new TypedValue();
                // The attribute is resolved with resolveRefs set to true, and its data field is
                // used directly as the colour.
                activity.getTheme().resolveAttribute(2130970499, typedValue, true);
                final int color = typedValue.data;
                activity.getWindow().setStatusBarColor(color);
            }
        }
        // Base handling runs in every case, after any theme and status-bar changes.
        super.onActivityCreated(activity, savedInstanceState);
    }

}
