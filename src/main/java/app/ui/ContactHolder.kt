/*
 * Builds a bottom-sheet row that requests the advisor phone number through the stream cache and
 * removes the loading shimmer once a non-empty result arrives. Only a SuccessResult adds a contact
 * item; any other non-empty result just removes the shimmer. Clicking the item dials the number
 * when the response was a String, and records an event either way.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class ContactHolder : ListItem3(R.layout.re_bottomsheet_contact_holder) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            StreamCache.requestStream(CachedRequest(StreamKey("NO_ID"),
                    ContactRouter().getFeatureObservable(FeatureKey.ADVISOR_PHONE_NUMBER)),
                    ContactLoadListener(this, this@ContactHolder))
        }
    }

    private class ContactLoadListener(private val view: View,
                                      private val holder: ContactHolder) :
            ResultCallback2 {

        override fun onResult(key: StreamKey, result: ApiResult) {
            if (result !is EmptyResult) {
                view.findViewById<ViewGroup>(R.id.shimmer)?.let {
                    ShapeData.removeFromParent(it)
                }
                val context = view.context ?: MyApplication.getAppContext()
                if (result is SuccessResult) {
                    // A response that is not a String gives a null destination. The item still
                    // appears, but clicking it only records the event.
                    val destination: String? = result.response as? String
                    holder.addChildren(StatefulBottomSheetItem(
                            getDecodedString(R.string.contact_holder_stateful_bottom_sheet_item_contact_item),
                            false, BundleHelper.getDrawableCompat(context, R.drawable.contact_holder_get_drawable_compat),
                            { view ->
                    openLink(destination, context)
                        }))
                }
            }
        }

        companion object {
            /**
             * Dialing happens before tracking, and the event is logged even when there is no
             * number to dial.
             */
            private fun openLink(destination: String?, context: Context) {
                destination?.let {
                    IntentHelper.dialPhone(context, it)
                }
                ChatMessageBuilder.trackEvent(getDecodedString(R.string.chat_entry_holder_log_event_event_name),
                        getDecodedString(R.string.contact_holder_log_event_parameters_json))
            }
        }
    }
}
