/*
 * For a successful result carrying an activated PfmState, adds the PFM feature item to the bottom
 * navigation and may then request the PFM status stream; anything else does nothing.
 */
package app.ui

object PfmFeatureActivator : (ApiResult) -> Unit {

    override fun invoke(it: ApiResult) {
        (it as? SuccessResult)?.let { result ->
            val pfmActivity = result.response as? PfmState
            // The menu item is added only for an activated PfmState.
            if (pfmActivity?.isActivated == true) {
                BadBottomNavigation.helper.addMenuItem(
                        MenuItem2(type = MenuItemType.FEATURE,
                                featureId = "PFM_FEATURE_ID"))
                // The status request is skipped when the pin has expired, but the menu item has
                // already been added.
                if (!PinningManager().isPinExpired) {
                    StreamCache.requestStream(PfmRepository().pfmStatus(), null, true)
                }
            }
        }
    }
}
