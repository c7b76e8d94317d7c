package app.ui

import android.os.Bundle

/**
 * Modèle d'[Activity] permettant d'ouvrir une URL
 *
 * Restrictions obligatoires: EXTRA_URL(String)
 */
class UrlActivity : PfmSettingsActivity(UrlFragment::class.java) {

    companion object {
        const val EXTRA_URL = "EXTRA_URL"

        /**
         * Built with the application context; a null URL is stored as is and read back by
         * UrlFragment.
         */
        fun createIntent(url: String?) = SingleFragmentActivity.createIntent(
            appContext(),
            UrlActivity::class.java,
            Bundle().withString(EXTRA_URL, url)
        )

    }
}
