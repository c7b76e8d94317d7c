/*
 * Federation site codes paired with string resources; UserProfile.pianoFede finds a constant by
 * its code.
 */
package app.ui

import androidx.annotation.StringRes

enum class FederationSite(val code: Int, @StringRes val siteRes: Int) {
    DEFAULT_FEDE(0, R.string.url_default_fede),
    CMAF_CMNE_CMAG(11, R.string.url_cmaf_cmne_cmag),
    CMO(13, R.string.url_cmo),
    CMMABN(14, R.string.url_cmmabn)
}
