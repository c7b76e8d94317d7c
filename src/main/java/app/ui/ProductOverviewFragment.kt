/*
 * Requests the relative credit card overview page with the account's productRef as "refprd",
 * falling back to an empty string when either is missing. The account is read once from the host
 * activity's intent and then cached.
 */
package app.ui

import app.ui.Link.LinkType

class ProductOverviewFragment : BaseLoadableFragment() {

    private val accountLazy by lazy {
        activity?.intent
                ?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }

    override fun createRequest() =
            Link(
                    "creditcardoverview/homepage.html",
                    LinkType.RELATIVE,
                    WebService.HttpMethod.GET,
                    parameters = hashMapOf(
                            "refprd" to (accountLazy
                                    ?.productRef
                                    ?: "")
                    )
            )
}
