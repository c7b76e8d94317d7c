/*
 * Bottom-sheet section for contacting an advisor. Creating its view starts a web callback lookup,
 * and ContactResultHandler adds a row from the result. That row can request the advisor phone
 * number, which AdvisorPhoneRouter turns into a dial intent. The companion functions give those
 * two classes access to the private load and dial steps. The router is built lazily, so it exists
 * only once a phone lookup is requested.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class ContactHolderFormItem(val fragment: Fragment,
                            val phoneNumber: String?, val contactName: String?) : ListItem3(R.layout.re_bottomsheet_contact_holder) {

    private val controller by lazy {
        AdvisorPhoneRouter(this,
            CallbackDialogSpec(fragment), ChildFragmentStrategy(
                fragment
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        StreamCache.requestStream(CachedRequest(StreamKey("NO_ID"), StreamFactory().webCallbackStream()),
            ContactResultHandler(view, this))

        return view
    }

    private fun loadAdvisorPhone() {
        val loader = ContactRouter()
        StreamCache.requestStream(
            CachedRequest(
                StreamKey("NO_ID"),
                loader.getFeatureObservable(FeatureKey.ADVISOR_PHONE_NUMBER)
            ), controller
        )
    }

    private fun dial(phoneNumber: String) {
        // No dial happens if the fragment is no longer attached to a context.
        fragment.context?.let {
            IntentHelper.dialPhone(it, phoneNumber)
        }
    }

    companion object {
        // Entry points for the result handler and the router, which cannot reach the private members
        fun loadAdvisorPhoneFor(item: ContactHolderFormItem) {
            item.loadAdvisorPhone()
        }

        fun dialNumberFor(item: ContactHolderFormItem, phoneNumber: String) {
            item.dial(phoneNumber)
        }
    }
}
