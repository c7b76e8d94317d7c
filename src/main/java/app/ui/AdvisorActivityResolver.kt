package app.ui

/**
 * Screen classes of the "my advisor" feature: ADVISOR_ACTIVITY is the advisor hub.
 */
class AdvisorActivityResolver : FeatureLauncher() {

    override fun getFeatureActivityClass(feature: ScreenId): Class<*> = when (feature) {
        ScreenId.ADVISOR_ACTIVITY -> TitledFragmentScreen::class.java
        else -> super.getFeatureActivityClass(feature)
    }
}
