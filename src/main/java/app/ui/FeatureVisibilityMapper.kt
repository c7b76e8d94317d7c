/*
 * Maps a successful PfmState result to a PFM menu entry when the feature should be offered,
 * otherwise to an empty SuccessResult; non-success results pass through unchanged.
 */
package app.ui

import com.cm_prod.bad.R

object FeatureVisibilityMapper : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult) = if (it is SuccessResult) {
        val pfmState = it.response as? PfmState
        // A response that is not a PfmState, or a PFM_HIDDEN status, gives an empty SuccessResult.
        if (pfmState != null && pfmState.status != AppConfiguration.PfmStatus.PFM_HIDDEN) {
            // The entry is built only for a PfmState that is not enabled, and, when FeatureFlags
            // reports PFM restricted, only if its status is PFM_ENABLED.
            if (!pfmState.isEnabled && (!FeatureFlags.isPfmRestricted() || pfmState.status == AppConfiguration.PfmStatus.PFM_ENABLED)) {
                SuccessResult(MenuEntry(
                        title = EncodedStringLoader.getDecodedString(R.string.re_menu2_feature_pfm_title),
                        iconRes = R.drawable.re_ic_pfm,
                        fragmentClass = PfmStatusFragment::class.java))
            } else SuccessResult()
        } else SuccessResult()
    } else it
}
