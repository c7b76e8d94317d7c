/*
 * Builds a bottom-sheet row that requests the chat availability stream and, once a non-empty
 * result arrives, replaces the loading shimmer with a chat entry item. The listener keeps both the
 * inflated view and the holder, so it can remove the shimmer from one and add the child item to
 * the other. The message text depends on whether the chat already has messages. Clicking the item
 * records an event and starts the startup gate activity.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class ChatEntryHolder : ListItem3(R.layout.re_bottomsheet_contact_holder) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            StreamCache.requestStream(ChatStreamManager().getHumanChatAvailabilityStream(),
                    ChatEntryLoadListener(this, this@ChatEntryHolder))
        }
    }

    private class ChatEntryLoadListener(private val view: View,
                                        private val holder: ChatEntryHolder) :
            ResultCallback2 {

        override fun onResult(key: StreamKey, result: ApiResult) {
            // An EmptyResult is ignored, so the shimmer stays until some other result arrives.
            if (result !is EmptyResult) {
                view.findViewById<ViewGroup>(R.id.shimmer)?.let {
                    ShapeData.removeFromParent(it)
                }
                // Uses the application context when the view returns none; this same context later
                // starts the activity on click.
                val context = view.context ?: MyApplication.getAppContext()
                val chatAlreadyInitialized = ChatStreamManager().hasMessages(false)
                val messageText = if (!chatAlreadyInitialized) Localizer.from(
                        R.string.chat_entry_holder).put(
                        "ask", getDecodedString(R.string.chat_resources_chat_header_title))
                        .put("virtual_assistant", getDecodedString(R.string.advisor_entry_cell2_base_molecule_text))
                        .toString() else getDecodedString(R.string.chat_entry_holder_2)
                // The item is added for any non-empty result. The boolean is true only for a
                // SuccessResult whose response is a AvailabilityInfo with available set.
                holder.addChildren(StatefulBottomSheetItem(
                        messageText,
                        (result as? SuccessResult)?.response?.let {
                            (it as? AvailabilityInfo)
                        }?.available ?: false,
                        BundleHelper.getDrawableCompat(context, R.drawable.chat_entry_holder_get_drawable_compat),
                        { view ->
                    ChatMessageBuilder.trackEvent(getDecodedString(R.string.chat_entry_holder_log_event_event_name),
                            getDecodedString(R.string.advisor_entry_cell2_track_event_label))
                    context.startActivity(StartupGateActivity.createIntent(context))
                        }))
            }
        }
    }
}
