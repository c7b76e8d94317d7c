package app.ui

import com.google.gson.reflect.TypeToken

/**
 * Developer mode: offered in debug builds only. Its switches are kept in the secure store, under
 * the feature's name, and set in its dialog.
 */
class DeveloperModeRouter : FeatureLauncher() {

    override fun canProcessFeature(feature: FeatureTask): Boolean = FeatureFlags.isDebugBuild() && when (feature) {
        FeatureTask.DEVELOPER_MODE_IS_AVAILABLE -> true
        FeatureTask.DEVELOPER_MODE_MUST_FINISH_ACTIVITY_WITHOUT_LOGOUT -> SecurePreferences.get(feature.name, TypeToken.get(Boolean::class.java), false) == true
        else -> false
    }

    override fun getFeatureEvents(feature: DeveloperModeDialogKey): BottomSheetFragment<DimensionAware>? = DeveloperModeDialog()
}
