/*
 * Fills an element list with up to three home cards during onCreate, each only when its feature
 * flag is on, added in the order documents, advisor, help.
 */
package app.ui

import android.os.Bundle

import com.cm_prod.bad.R

class HomeCardFragment : ElementListFragment() {
    override val layoutId get() = R.layout.re_fragment_home_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (FeatureFlags.isDocumentHomeCardEnabled()) {
            // A null element from the router is skipped, so an enabled flag can still add no card.
            DocumentsRouter().getFeatureElement(EntryPoint.DOCUMENT_HOME_CARD_ENTRY)
                ?.let {
                    addElement(it)
                }
        }

        if (FeatureFlags.isAdvisorHomeCardEnabled()) {
            AdvisorHomeCardLauncher().getFeatureElement(EntryPoint.ADVISOR_HOME_CARD_ENTRY)
                ?.let {
                    addElement(it)
                }
        }

        if (FeatureFlags.isHelpCardEnabled()) {
            HelpCard(context).let {
                addElement(it)
            }
        }
    }

    companion object
}
