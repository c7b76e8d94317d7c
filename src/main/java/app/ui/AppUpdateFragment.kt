package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

/**
 * Modèle de [Fragment] invitant l'utilisateur à mettre à jour l'application
 *
 * Optionnels: APP_LINK_UPDATE_EXTRA
 *
 */
class AppUpdateFragment : BaseFragment2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Masque la barre d'outils de l'activité hôte
        activity?.findViewById<View>(R.id.toolbar)?.let {
            it.setVisible(false)
        }
    }

    override fun goBack() {
        val url: String? = arguments?.getString(APP_LINK_UPDATE_EXTRA)
        // A null or blank link falls back to the store page for this package; otherwise the given
        // link is opened.
        if (url.isNullOrBlank()) {
            IntentHelper.openStore(context, context!!.packageName, FeatureFlags.isAppContextReady())
        } else IntentHelper.openUrl(context, url)
    }

    companion object {
        const val APP_LINK_UPDATE_EXTRA = "APP_LINK_UPDATE_EXTRA"
    }
}
