/*
 * Hosts DynamicScreenFragment through PfmSettingsActivity and sets up its toolbar and analytics
 * from intent extras. createIntent stores the menu entry and title. onCreate then sets toolbar
 * visibility from a feature flag, takes the title from EXTRA_TITLE, copies it to the activity
 * title, requests accessibility focus on the toolbar, and finally records the page.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R


/**
 * Modèle d'[Activity] permettant d'afficher un menu
 *
 * Extras : EXTRA_MENU_ENTRY (entrée de menu), EXTRA_TITLE (String).
 */
class MenuActivity : PfmSettingsActivity(DynamicScreenFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This whole block is skipped when the layout has no toolbar view. The title is null when
        // EXTRA_TITLE is absent.
        findViewById<Toolbar>(R.id.toolbar)?.run {
            setVisible(FeatureFlags.showMenuToolbar())
            title = intent.getStringExtra(EXTRA_TITLE)
            setupToolbar(this)
        }

        trackPage()
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setupActivityHeader(toolbar.title)
        // The focus event is sent after the title has been copied, so focus lands on a toolbar
        // that already shows its title.
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /** The screen's header is its activity title. */
    private fun setupActivityHeader(title: CharSequence?) {
        setTitle(title)
    }

    private fun trackPage() {
        val parameters = (intent?.getSerializableExtra(EXTRA_MENU_ENTRY) as? MenuItem2)?.menuPlusAnalytics()?.parameters
        // Each of the three values is null when the extra, its analytics or the key is missing.
        safeLet(
            parameters?.get("page"),
            parameters?.get("fonction"),
            parameters?.get("domaine_fonctionnel")
        ) { page, functional, functionalDomain ->
            AnalyticsTracker.trackFunction(
                page,
                functional,
                functionalDomain
            )
        }
    }

    companion object {
        const val EXTRA_MENU_ENTRY = "EXTRA_MENU_ENTRY"
        const val EXTRA_TITLE = "EXTRA_TITLE"

        fun createIntent(context: Context, title: String?, menuEntry: MenuItem2?) =
            Intent(context, MenuActivity::class.java)
                .putExtra(EXTRA_MENU_ENTRY, menuEntry)
                .putExtra(EXTRA_TITLE, title ?: menuEntry?.title)
    }
}
