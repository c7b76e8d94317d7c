package app.ui

import android.os.Bundle

/**
 * The advisor feature's card on the home screen (HomeCardFragment): [AdvisorCardRow] under
 * [EntryPoint.ADVISOR_HOME_CARD_ENTRY].
 */
class AdvisorHomeCardLauncher : FeatureLauncher() {

    override fun getFeatureElement(feature: EntryPoint, bundle: Bundle?): ListItem3? = when (feature) {
        EntryPoint.ADVISOR_HOME_CARD_ENTRY -> AdvisorCardRow()
        else -> super.getFeatureElement(feature, bundle)
    }
}
