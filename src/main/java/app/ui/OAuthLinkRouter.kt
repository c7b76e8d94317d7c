package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * Login through a third-party identity provider (OAuth): the identity pre-check page, which leads
 * to the provider. Used instead of the login screen when OAuth routing is on and no user is saved.
 */
class OAuthLinkRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent =
        OAuthActivity.createOAuthIntent(BundleHelper.appContext(), HashMap())
}
