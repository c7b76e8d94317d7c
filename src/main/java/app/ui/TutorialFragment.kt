/*
 * Sends the user to the external payment app, or to its store page when
 * MoneypotState.isAppInstalled() is false, and logs which case applied. When the app is installed
 * and the arguments set hasPaylib, onCreate opens the app and finishes the activity at once.
 * Otherwise createView logs a failure page and adds one button whose validation runs the same
 * launch.
 */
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

    /**
     * Evaluated once, on first use, so a later install or removal is not seen by this fragment.
     */
    private val paylibSupported: Boolean by lazy { MoneypotState.isAppInstalled() }

    override val layoutId: Int get() {
        return R.layout.lyfpay_paylib_tuto_layout
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (paylibSupported && hasPaylib) {
            openExternalApp()
            activity?.finish()
        }
    }

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val createView = super.createView(layoutInflater, viewGroup, bundle)
        if (!paylibSupported || !hasPaylib) {
            showFailure()
        }
        addValidateCancelButtons(getString(R.string.tutorial_fragment_add_validate_cancel_buttons_button_valid_text))
        return createView
    }

    override fun onAllFieldsValid() {
        openExternalApp()
    }

    override fun onInvalidFields(list: List<Validator>) {
    }

    private fun openExternalApp() {
        val eventLabel: String
        val labelPrefix = getString(R.string.tutorial_fragment_label_prefix)
        if (paylibSupported) {
            val uriBuilder = StringBuilder(getString(R.string.tutorial_fragment_uri_builder))
            val intent = Intent("android.intent.action.VIEW").setClassName(getString(R.string.lyf_pay_router_intent), getString(R.string.tutorial_fragment_set_class_name_activity))
            if (hasPaylib) {
                eventLabel = getString(R.string.tutorial_fragment_event_label)
                // The SCIM path first puts an empty extra. When cardHpan is non-empty, it then
                // replaces that extra under the same key and also appends cardHpan to the URI.
                if (startedFrom == LaunchSource.SCIM) {
                    uriBuilder.append(getString(R.string.tutorial_fragment_append))
                    intent.putExtra(getString(R.string.tutorial_fragment_put_extra), "")
                    if (!cardHpan.isNullOrEmpty()) {
                        uriBuilder.append(cardHpan)
                        intent.putExtra(getString(R.string.tutorial_fragment_put_extra), cardHpan)
                    }
                } else {
                    uriBuilder.append(getString(R.string.tutorial_fragment_append_4))
                    intent.putExtra(getString(R.string.tutorial_fragment_put_extra_3), "")
                }
            } else {
                // Installed but hasPaylib false: the label gets the prefix, and the second
                // appended segment is also sent as the extra value.
                eventLabel = labelPrefix + getString(R.string.tutorial_fragment_3)
                uriBuilder.append(getString(R.string.tutorial_fragment_append_3))
                uriBuilder.append(getString(R.string.tutorial_fragment_append_2))
                intent.putExtra(getString(R.string.tutorial_fragment_put_extra_2), getString(R.string.tutorial_fragment_append_2))
            }
            startActivity(intent.setData(Uri.parse(uriBuilder.toString())))
        } else {
            // Not installed: the label depends on hasPaylib. The package resource used for the
            // VIEW intent is reused here, with a referrer chosen by the same flag.
            eventLabel = labelPrefix + getString(if (hasPaylib) R.string.tutorial_fragment_2 else R.string.tutorial_fragment)
            IntentHelper.openStore(EncodedStringLoader.getInstance() as Context, getString(R.string.lyf_pay_router_intent) + "&referrer=" + getString(if (hasPaylib) R.string.tutorial_fragment_open_store_str else R.string.tutorial_fragment_open_store_str_2), FeatureFlags.isAppContextReady())
        }
        AnalyticsTracker.trackEvent(getString(R.string.tutorial_fragment_track_event_action), getString(R.string.tutorial_fragment_track_event_label), eventLabel)
    }

    private fun showFailure() {
        // createView calls this only when the app is missing or hasPaylib is false. So the first
        // branch means installed without hasPaylib, and the second means not installed with
        // hasPaylib. The suffixes match the labels openExternalApp logs for the same cases.
        val page = when {
            paylibSupported -> getString(R.string.tutorial_fragment_4) + getString(R.string.tutorial_fragment_3)
            hasPaylib -> getString(R.string.tutorial_fragment_4) + getString(R.string.tutorial_fragment_2)
            else -> getString(R.string.tutorial_fragment_4) + getString(R.string.tutorial_fragment)
        }
        AnalyticsTracker.trackPage(page, getString(R.string.precontractual_info_fragment_track_page_ids_subspace), getString(R.string.precontractual_info_fragment_track_page_ids_space))
    }
}
