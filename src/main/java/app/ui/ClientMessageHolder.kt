/*
 * Shows one message sent by the client, with a like or dislike reaction image and a resend error
 * line. Data that is not a TextMessage gets only the base binding, and these views keep their
 * earlier state.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R

class ClientMessageHolder(context: Context) :
        BaseMessageView(context, R.layout.re_molecule_ircc_client_message) {
    private val feedbackImage = findViewById<ImageView>(R.id.feedbackImage)
    private val resendErrorMessage = findViewById<ViewGroup>(R.id.resendErrorMessage)

    override fun bindData(data: Any?, item: PagingItem) {
        super.bindData(data, item)
        val message = data
        if (message is TextMessage) {
            when (message.type) {
                MessageType.LIKE -> {
                    ShapeData.setImageOrHide(feedbackImage,
                            BundleHelper.getDrawableCompat(context, R.drawable.reaction_like))
                }
                MessageType.DISLIKE -> {
                    ShapeData.setImageOrHide(feedbackImage,
                            BundleHelper.getDrawableCompat(context, R.drawable.reaction_dislike))
                }
                else -> ShapeData.setVisible(feedbackImage, false)
            }
            ShapeData.setVisible(resendErrorMessage, message.hasSendIssue)
            // The listener is reset on every bind but checks visibility when clicked, so only a
            // message currently showing a send issue is passed to notifyListener.
            messageHolder?.setOnClickListener { view ->
                if (ShapeData.isVisible(resendErrorMessage)) {
                    notifyListener(data)
                }
            }
        }
    }

    /**
     * Client bubbles take their colour from the chat resources; with no resources, null is
     * returned.
     */
    override fun resolveBackgroundColor(chatResources: ChatResources?): Int? {
        return chatResources?.clientMessageBackground
    }
}
