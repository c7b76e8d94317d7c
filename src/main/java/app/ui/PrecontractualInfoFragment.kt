/*
 * Shows pre-contractual terms as a web page fetched through a link stream, then hands over to the
 * OAuth flow once the user validates. createView starts the first load, adds the validate and
 * cancel buttons and logs the page. ResponseHandler places the returned URL in a nested web
 * fragment. Validating starts the OAuth activity with the parameters from the hosting intent and
 * then finishes. Dismissing also finishes.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class PrecontractualInfoFragment : FormFragment3() {

    /**
     * Created together with the fragment, not lazily. The lambda given to TimeSlotModule reruns
     * loadInfo whenever that module invokes it.
     */
    private val responseHandler = PrecontractualInfoFragment.ResponseHandler(this, TimeSlotModule(this, {
            this.loadInfo()
    }), LoadingFragmentSpec(this))

    override val layoutId: Int get() {
        return R.layout.re_fragment_paylib_precontractual_info
    }

    override fun onAllFieldsValid() {
        BadBottomNavigation.TabStore.activityClass = SingleContentActivity::class.java
        // If the hosting intent lacks OAUTH2_PARAMETERS_EXTRA, or that extra is not a HashMap, the
        // OAuth intent gets an empty map.
        startActivity(OAuthActivity.Launcher.createOAuthIntent(context, activity?.intent?.extras?.getSerializable("OAUTH2_PARAMETERS_EXTRA") as? HashMap<String, Any> ?: hashMapOf()))
        activity?.finish()
    }

    override fun onInvalidFields(list: List<Validator>) {
    }

    override fun onDismissAction() {
        activity?.finish()
    }

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val createView = super.createView(layoutInflater, viewGroup, bundle)
        loadInfo()
        addValidateCancelButtons(getDecodedString(R.string.contract_info_type_main_button_text), getDecodedString(R.string.precontractual_info_fragment_add_validate_cancel_buttons_button_cancel_text))
        AnalyticsTracker.trackPageIds(R.string.precontractual_info_fragment_track_page_ids_main, R.string.precontractual_info_fragment_track_page_ids_subspace, R.string.precontractual_info_fragment_track_page_ids_space)
        return createView
    }

    private fun loadInfo() {
        StreamCache.requestStream(StreamSource().resolveSinbadLinkStream(getString(R.string.precontractual_info_fragment_resolve_sinbad_link_stream_path)), responseHandler)
    }

    internal class ResponseHandler(private val fragment: PrecontractualInfoFragment, tsm: TimeSlotModule, lfs: LoadingFragmentSpec) : BaseRouter(tsm, lfs) {
        override fun handleCommand(request: StreamKey, data: SuccessResult) {
            (data.response as? UrlResponse)?.url?.let {
                FragmentHelper.addNestedFragment(fragment, BaseWebFragment.newInstance(it), R.id.nested_fragment_holder)
            }
        }
    }
}
