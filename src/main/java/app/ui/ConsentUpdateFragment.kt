/*
 * Settings screen for consent items, loaded from the settings stream. An item that has
 * deactivation confirmation texts first shows a confirm dialog. Confirming logs an analytics
 * event, returns RESULT_OK with a consent-updated flag to the caller, finishes the activity and
 * then applies the item. Items without those texts are applied at once.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import com.cm_prod.bad.R

@FragmentConfig(titleRes = R.string.re_title_ircc_form_terms)
class ConsentUpdateFragment : BaseSettingsFragment() {

    /**
     * Runs only from the dialog's confirm callback.
     */
    override fun onItemChanged(item: MenuItem3) {
        super.onItemChanged(item)
        AnalyticsTracker.trackEvent(
            mainId = EncodedStringLoader.getDecodedString(R.string.re_category_ircc_consent_update),
            actionId = EncodedStringLoader.getDecodedString(R.string.re_category_ircc_consent_update),
            labelId = EncodedStringLoader.getDecodedString(R.string.re_title_ircc_form_terms)
        )
        // The caller can read this boolean extra from the returned result to learn that consent
        // changed.
        val bundle = Intent().also { it.putExtra("IRCC_TERMS_CONSENT_WAS_UPDATED", true) }
        activity?.setResult(Activity.RESULT_OK, bundle)
        activity?.finish()
    }

    override fun createRequest(): CachedRequest = ChatStreamManager().getSettingsStream(requireContext())

    override fun onItemClicked(item: MenuItem3, newState: Boolean) {
        // The return leaves onItemClicked itself, so the handleItem call below runs only when the
        // item has no confirmation texts.
        item.deactivationConfirmationTexts?.also {
            updateWithDialog(item, newState)
            return
        }
        handleItem(item, newState)
    }

    /**
     * Nothing happens if the texts are null, and the state changes only through onConfirm.
     */
    private fun updateWithDialog(item: MenuItem3, newState: Boolean) {
        item.deactivationConfirmationTexts?.let { text ->
            DialogFactory2.showValidateDialog(
                title = text.title,
                subtitle = text.subtitle,
                body = text.body,
                onConfirm = {
                    onItemChanged(item)
                    handleItem(item, newState)
                }
            ).also {
                showDialogSafely(it)
            }
        }
    }

    override fun getTitleText(): String = getDecodedString(R.string.consent_update_fragment_string)
}
