/*
 * Loads a statement page from an absolute link, choosing the token or PSD statement string by flag
 * and adding the base parameters. Any non-null response content is pushed onto the navigation
 * stack before the default result display runs.
 */
package app.ui

import app.ui.Link.LinkType
import com.cm_prod.bad.R

class InfoFragment : BaseLoadableFragment() {
    override fun createRequest() =
            Link(
                    getFragmentString(
                            if (FeatureFlags.isTokenStatementEnabled())
                                R.string.ECOM_TOKEN_STATEMENT
                            else R.string.ECOM_STATEM_PSD
                    ),
                    LinkType.ABSOLUTE,
                    parameters = LinkScheme.baseParameters()
            )

    override fun showResult(response: SpidResponse) {
        response
                .content
                ?.let { NavigationStackManager.pushNavigation(it) }

        super.showResult(response)
    }
}
