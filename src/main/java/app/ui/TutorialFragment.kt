package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class TutorialFragment : FormFragment3() {

    private val startedFrom: LaunchSource? by lazy { arguments?.getSerializable("EXTRA_STARTED_FROM") as LaunchSource? }

    private val cardHpan: String? by lazy { arguments?.getString("EXTRA_CARD_HPAN") }

    private val hasPaylib: Boolean by lazy { arguments?.getBoolean("EXTRA_HAS_PAYLIB") ?: false }

    private val paylibSupported: Boolean by lazy { MoneypotState.isAppInstalled() }

    override val layoutId: Int get() {
        return R.layout.lyfpay_paylib_tuto_layout
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When the app is installed and paylib is flagged, the tutorial is skipped: the app opens
        // and this activity finishes before any view is shown.
        if (paylibSupported && hasPaylib) {
            openExternalApp()
            activity?.finish()
        }
    }

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val createView = super.createView(layoutInflater, viewGroup, bundle)
        // The failure page is tracked only when the tutorial is actually displayed, which is the
        // inverse of the skip condition above.
        if (!paylibSupported || !hasPaylib) {
            showFailure()
        }
        addValidateCancelButtons(getString(2131887325))
        return createView
    }

    override fun onAllFieldsValid() {
        openExternalApp()
    }

    override fun onInvalidFields(list: List<Validator>) {
    }

    private fun openExternalApp() {
        // Assigned exactly once in every branch, so the single tracking call at the end always has
        // a label.
        val eventLabel: String
        val labelPrefix = getString(2131887746)
        if (paylibSupported) {
            val uriBuilder = StringBuilder(getString(2131888100))
            val intent = Intent("android.intent.action.VIEW").setClassName(getString(2131888118), getString(2131888106))
            if (hasPaylib) {
                eventLabel = getString(2131887747)
                if (startedFrom == LaunchSource.SCIM) {
                    uriBuilder.append(getString(2131888094))
                    intent.putExtra(getString(2131888101), "")
                    // The card value is appended and passed only when it is non-empty. Otherwise
                    // the extra stays an empty string.
                    if (!cardHpan.isNullOrEmpty()) {
                        uriBuilder.append(cardHpan)
                        intent.putExtra(getString(2131888101), cardHpan)
                    }
                } else {
                    uriBuilder.append(getString(2131888098))
                    intent.putExtra(getString(2131888105), "")
                }
            } else {
                eventLabel = labelPrefix + getString(2131887745)
                uriBuilder.append(getString(2131888096))
                uriBuilder.append(getString(2131888095))
                intent.putExtra(getString(2131888102), getString(2131888095))
            }
            startActivity(intent.setData(Uri.parse(uriBuilder.toString())))
        } else {
            // When the app is not installed, the store opens with a referrer that also depends on
            // hasPaylib.
            eventLabel = labelPrefix + getString(if (hasPaylib) 2131887744 else 2131887743)
            IntentHelper.openStore(EncodedStringLoader.getInstance() as Context, getString(2131888118) + "&referrer=" + getString(if (hasPaylib) 2131888108 else 2131888109), FeatureFlags.isAppContextReady())
        }
        AnalyticsTracker.trackEvent(getString(2131887742), getString(2131887741), eventLabel)
    }

    private fun showFailure() {
        // paylibSupported is tested first, so hasPaylib decides the page only when the app is
        // missing.
        val page = when {
            paylibSupported -> getString(2131887748) + getString(2131887745)
            hasPaylib -> getString(2131887748) + getString(2131887744)
            else -> getString(2131887748) + getString(2131887743)
        }
        AnalyticsTracker.trackPage(page, getString(2131887164), getString(2131887128))
    }
}
