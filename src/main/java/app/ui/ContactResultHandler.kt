/*
 * Handles the web callback lookup started by ContactHolderFormItem. Once a non-empty result
 * arrives, it removes the loading shimmer and adds one row to the item. If the callback is
 * available, the row opens the callback screen and dismisses the host dialog. Otherwise, when the
 * advisor phone flag is on, the row requests the advisor phone number, which AdvisorPhoneRouter
 * then dials.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cm_prod.bad.R

class ContactResultHandler(private val rootView: View,
                           private val contactItem: ContactHolderFormItem
) : ResultCallback2 {

    companion object {

        private fun openContactScreen(item: ContactHolderFormItem, context: Context, view: View) {
            item.fragment.startActivity(
                CallbackScreen.Launcher.createIntent(
                    context, item.phoneNumber,
                    item.contactName
                )
            )
            (item.fragment as DialogFragment?)?.let {
                it.dismiss()
            }
        }

        private fun reloadAdvisorPhone(item: ContactHolderFormItem, view: View) {
            ContactHolderFormItem.loadAdvisorPhoneFor(item)
        }
    }
    override fun onResult(requestKey: StreamKey, result: ApiResult) {
        // An EmptyResult changes nothing: the shimmer stays and no row is added.
        if (result !is EmptyResult) {
            rootView.findViewById<ViewGroup>(R.id.shimmer)?.let {
                it.removeFromParent()
            }

            // Falls back to the application context when the root view yields none.
            val context = rootView.context ?: EIApplication.getAppContext()
            // The callback row needs a SuccessResult whose response is an ItemListAdapter with
            // availability.isAvailable equal to true. A failure, another response type or a null
            // availability falls through to the phone branch.
            if (result is SuccessResult && (result.response as? ItemListAdapter)?.availability?.isAvailable == true) {
                contactItem.addChildren(
                    StatefulBottomSheetItem(
                        title = getDecodedString(R.string.contact_result_handler_label_2),
                        drawable = BundleHelper.loadDrawable(context, R.drawable.callback_icon),
                        listener = { view ->
                            openContactScreen(
                                contactItem,
                                context,
                                view
                            )
                        }
                    )
                )
            } else if (FeatureFlags.isAdvisorPhoneEnabled()) {
                contactItem.addChildren(
                    StatefulBottomSheetItem(
                        title = getDecodedString(R.string.contact_result_handler_label),
                        drawable = BundleHelper.loadDrawable(context, R.drawable.phone_icon),
                        listener = { view ->
                            reloadAdvisorPhone(
                                contactItem,
                                view
                            )
                        }
                    )
                )
            }
        }
    }
}
