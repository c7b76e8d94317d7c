package app.ui

/**
 * Developer mode: offered in debug builds only.
 */
class DeveloperModeRouter : FeatureLauncher() {

    override fun canProcessFeature(feature: FeatureTask): Boolean =
        feature == FeatureTask.DEVELOPER_MODE_IS_AVAILABLE && FeatureFlags.isDebugBuild()
}
