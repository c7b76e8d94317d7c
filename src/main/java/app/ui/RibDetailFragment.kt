/*
 * Shows the bank details of one account. In onCreate it requests the detail stream for the web id
 * taken from the arguments, and RequestHandler then fills the list with either a summary layout or
 * a detailed layout, depending on FeatureManager.isIbanEnabled. Each value row can copy its own
 * text to the clipboard, and two buttons copy all the details or share them. Depending on feature
 * flags, sharing sends a PDF fetched through DocumentRequest, shares plain text, or opens a
 * transfer screen. The arguments must come from buildArguments, because the lazy fields read those
 * keys.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat

@AnalyticsScreen(R.string.screen_rib_detail)
class RibDetailFragment : DetailFragment() {

    /**
     * Read lazily from the arguments. It is null when the fragment was built without
     * buildArguments, and then openWebsite requests nothing.
     */
    private val webId by lazy {
        arguments?.getString("WEB_ID_EXTRA", null)
    }
    private val accountName by lazy {
        arguments?.getString("ACCOUNT_NAME_EXTRA", null)
    }

    private val accountOwner by lazy {
        arguments?.getString("ACCOUNT_OWNER_EXTRA", null)
    }

    /**
     * Receives the detail stream result. The loading shimmer depends on flags: with IBAN off it is
     * the IBAN shimmer, otherwise the RIB-IBAN shimmer, with a banner only when isRibIbanEnabled
     * is on. The lambda given to TimeSlotModule calls openWebsite again.
     */
    @JvmField
    var requestHandler: BaseRouter = RequestHandler(TimeSlotModule(this, {
        openWebsite()
    }), PageFragmentAction(this,
        when {
            !FeatureManager.isIbanEnabled -> R.layout.re_fragment_iban_shimmer
            FeatureManager.isRibIbanEnabled -> R.layout.re_fragment_ribiban_shimmer
            else -> R.layout.re_fragment_ribiban_shimmer_without_banner
        })
    )

    /**
     * Receives the PDF stream for sharing. Its loading content is a child fragment titled with the
     * share-loading string.
     */
    private val documentRequest = DocumentRequest(
        CallbackDialogSpec(this),
        ChildFragmentStrategy(this, title = getString(R.string.account_details_share_loading_title))
    )

    companion object {
        fun newInstance(webId: String, accountName: String, accountOwner: String): RibDetailFragment {
            return newInstance(RibDetailFragment::class.java, buildArguments(webId, accountName, accountOwner))
        }

        // Each putString result feeds the next, so one Bundle carries all three keys that the lazy
        // fields read. RibDetailActivity.createIntent reuses this same bundle.
        fun buildArguments(webId: String, accountName: String, accountOwner: String): Bundle {
            return putString(
                putString(putString(Bundle(), "WEB_ID_EXTRA", webId), "ACCOUNT_NAME_EXTRA", accountName),
                "ACCOUNT_OWNER_EXTRA", accountOwner
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.title = accountName?.toTitleCase()
        // The request starts here, before the view exists, and its result arrives later through
        // requestHandler.handleCommand.
        openWebsite()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ?. skips this step when the inflated layout has no view with this id.
        view.findViewById<View>(R.id.lisa_divider)?.visibility = View.VISIBLE
    }

    private fun openWebsite() {
        if (webId != null) {
            // The null check just above makes webId!! hold here. The detail stream result goes to
            // requestHandler.
            StreamCache.requestStream(RibIbanRepository().getRibIbanDetail(webId!!), requestHandler)
        }
    }

    /**
     * Used when IBAN is off. It adds three copyable rows (the IBAN cell, the RIB-IBAN raw value
     * and the BIC), then the copy and share buttons.
     */
    private fun addSummaryItems(ribIban: BankAccountInfo) {
        addElement(IbanCell(ribIban.rib) {
            // The rib is copied through toString, so the clipboard receives whatever that
            // conversion returns.
            copyToClipboard(getFragmentString(R.string.account_details_iban_iso), ribIban.rib.toString(),
                R.string.account_details_toast_copied_iban_iso
            )
        })
        addElement(
            AccountCharacteristicRow(
                getFragmentString(R.string.account_details_ribiban), ribIban.ribIbanContainer?.rawValue,
                valueSelectable = true, showCopyButton = true
            ) {
                copyToClipboard(getFragmentString(R.string.account_details_ribiban_value_copied),
                    ribIban.ribIbanContainer?.rawValue, R.string.account_details_toast_copied_ribiban)
            })
        addElement(
            AccountCharacteristicRow(
                getFragmentString(R.string.account_details_bic), ribIban.bic,
                valueSelectable = true, showCopyButton = true
            ) {
                copyToClipboard(getFragmentString(R.string.account_details_bic_copied), ribIban.bic,
                    R.string.account_details_toast_copied_bic)
            })
        addActionItems(ribIban)
    }

    /**
     * Used when IBAN is on. With RIB-IBAN on, a single card shows the rib. Otherwise bank code,
     * account number and branch code rows appear, each only when its value is non-null; bank code
     * and account number also need their own flag. The RIB-IBAN, BIC/currency, holder and type
     * rows and the buttons follow in every case.
     */
    private fun addDetailItems(ribIban: BankAccountInfo) {
        if (FeatureManager.isRibIbanEnabled) {
            addElement(
                RibIbanCard(ribIban.rib) {
                    copyToClipboard(getFragmentString(R.string.account_details_iban_iso), ribIban.rib.toString(),
                        R.string.account_details_toast_copied_iban_iso)
                })
        } else {
            if (FeatureManager.isBankCodeEnabled) {
                ribIban.rib.bankCode?.let {
                    addElement(
                        AccountCharacteristicRow(getFragmentString(R.string.account_details_bank_code), it))
                }
            }

            if (FeatureManager.isAccountNumberEnabled) {
                ribIban.rib.accountNumber?.let {
                    addElement(
                        AccountCharacteristicRow(getFragmentString(R.string.account_details_account_number),
                            it))
                }
            }

            ribIban.rib.branchCode?.let {
                addElement(
                    AccountCharacteristicRow(getFragmentString(R.string.account_details_branch_code),
                        it))
            }
        }
        addElement(
            AccountCharacteristicRow(
                getFragmentString(R.string.account_details_ribiban), ribIban.ribIbanContainer?.rawValue,
                valueSelectable = true, showCopyButton = true
            ) {
                copyToClipboard(getFragmentString(R.string.account_details_ribiban_value_copied),
                    ribIban.ribIbanContainer?.rawValue, R.string.account_details_toast_copied_ribiban)
            })

        addElement(
            AccountDetailDoubleCell(getFragmentString(R.string.account_details_bic),
                getFragmentString(R.string.account_details_currency), ribIban.bic, ribIban.rib.currency,
                selectable = true, showCopy = true) {
                copyToClipboard(getFragmentString(R.string.account_details_bic_copied), ribIban.bic,
                    R.string.account_details_toast_copied_bic)
            })

        // The holder and type rows split a multi-line value. For example, "ALPHA\n beta \ngamma"
        // becomes "ALPHA" as the value and "beta gamma" as the second line, each title-cased. A
        // single-line value leaves the second line null.
        addElement(
            AccountCharacteristicRow(getFragmentString(R.string.account_details_holder),
                ribIban.detailedOwner?.bundleFirst()?.toTitleCase(), ribIban.detailedOwner?.bundleSecond()?.toTitleCase()))
        addElement(
            AccountCharacteristicRow(getFragmentString(R.string.account_details_type),
                ribIban.accountDomiciliation?.bundleFirst()?.toTitleCase(),
                ribIban.accountDomiciliation?.bundleSecond()?.toTitleCase()))

        addActionItems(ribIban)
    }

    private fun addActionItems(ribIban: BankAccountInfo) {
        // The copy button gets an icon only when isCopyIconEnabled is on.
        val copyDrawable = if (FeatureManager.isCopyIconEnabled) {
            ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_copy)
        } else null
        addButton(DetailButton(getFragmentString(R.string.account_details_copy), copyDrawable,
            highlighted = false) {
            // showToast only reports to analytics. The visible toast is shown two lines below,
            // after the full details text from buildDetailsText is put on the clipboard.
            showToast(R.string.account_details_toast_copied_ribiban_message, R.string.analytics_click)
            (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText(getFragmentString(R.string.title_clipboard_label), buildDetailsText(ribIban)))
            Toast.makeText(requireContext(), getFragmentString(R.string.account_details_ribiban_copied),
                Toast.LENGTH_LONG).show()
        })
        addButton(DetailButton(getFragmentString(R.string.common_share), getShareDrawable(),
            highlighted = true, hasEndMargin = true) {
            // With the prompt flag on, sharing waits for the user to confirm in the dialog, whose
            // listener runs shareDetails. Otherwise it shares at once.
            if (FeatureManager.isSharePromptEnabled) {
                val dialog = PromptDialog.prompt(title = getFragmentString(R.string.share_ribiban_title),
                    message = getString(R.string.share_ribiban_message),
                    listener = { shareDetails(ribIban) })
                showDialogSafely(dialog)
            } else {
                shareDetails(ribIban)
            }
        })
    }

    private fun getShareDrawable(): Drawable? {
        // There is no icon unless the copy-icon or text-share flag is on. When one is, the icon is
        // the plain share icon if PDF sharing is on, otherwise the mail variant.
        return if (FeatureManager.isCopyIconEnabled || FeatureManager.isRibShareTextEnabled) {
            ContextCompat.getDrawable(
                requireContext(), if (FeatureManager.isRibSharePdfEnabled)
                R.drawable.re_ic_share
            else R.drawable.re_ic_share_mail
            )
        } else null
    }

    private fun shareDetails(ribIban: BankAccountInfo) {
        showToast(R.string.account_details_toast_share_ribiban_message, R.string.analytics_click)
        // The branches are checked in order, so PDF sharing wins over text sharing. With neither
        // flag on, the button opens the transfer screen for the web id instead, and does nothing
        // when webId is null.
        when {
            FeatureManager.isRibSharePdfEnabled -> {
                openDetailsPdf()
            }
            FeatureManager.isRibShareTextEnabled -> {
                activity?.let {
                    IntentHelper.shareText(it, null, null, buildDetailsText(ribIban))
                }
            }
            else -> {
                webId?.let {
                    startActivity(AccountTransferLauncher.createIntent(requireContext(), it))
                }
            }
        }
    }

    private fun openDetailsPdf() {
        if (webId != null) {
            // The PDF request goes to documentRequest, not requestHandler, so its result is shared
            // rather than added to the list.
            StreamCache.requestStream(RibIbanRepository().getRibIbanDetailFile(webId!!), documentRequest)
        }
    }

    private fun copyToClipboard(notificationText: String, textToCopy: String?, analyticsLabelId: Int) {
        // The toast string id doubles as the analytics label, and the event id falls back to
        // common_share_ribiban. A null textToCopy is passed to ClipData as it is.
        showToast(analyticsLabelId)
        (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText(
            getFragmentString(R.string.title_clipboard_label), textToCopy))
        Toast.makeText(requireContext(), notificationText, Toast.LENGTH_SHORT).show()
    }

    // Reports the user action to analytics
    private fun showToast(labelId: Int, analyticsLabelId: Int? = null) {
        // Sends six string resource ids. Callers that pass no analyticsLabelId get
        // common_share_ribiban as the first id. The button handlers pass analytics_click.
        AnalyticsTracker.trackEventIds(analyticsLabelId ?: R.string.common_share_ribiban, R.string.analytics_account_details,
            labelId, R.string.table_account_label, R.string.menu_accounts_title, R.string.vault_detail_label)
    }

    private fun buildDetailsText(ribIban: BankAccountInfo): String {
        // Builds the text for the copy button and the text share, with one entry per line. With
        // IBAN on it holds name, owner, then label/value pairs for RIB, RIB-IBAN and BIC.
        // Otherwise it holds label/value pairs for RIB-IBAN, BIC, bank code and account number.
        // joinToString writes any null entry as "null".
        return if (FeatureManager.isIbanEnabled) {
            listOf(accountName, accountOwner, getFragmentString(R.string.account_details_rib), ribIban.rib,
                getFragmentString(R.string.account_details_ribiban), ribIban.ribIbanContainer?.rawValue,
                getFragmentString(R.string.account_details_bic), ribIban.bic)
                .joinToString("\n")
        } else {
            listOf(
                getFragmentString(R.string.account_details_ribiban), ribIban.ribIbanContainer?.rawValue,
                getFragmentString(R.string.account_details_bic), ribIban.bic,
                getFragmentString(R.string.account_details_bank_code), ribIban.rib.bankCode,
                getFragmentString(R.string.account_details_account_number), ribIban.rib.accountNumber
            ).joinToString("\n")
        }
    }

    /** The first line of a multi-line server value (the owner's or the branch's name). */
    private fun String.bundleFirst(): String = lineSequence().first().trim()

    /** The lines after the first, joined by spaces, or null when there are none. */
    private fun String.bundleSecond(): String? = lines().drop(1).joinToString(" ") { it.trim() }.takeIf { it.isNotBlank() }

    /**
     * Uses the same isIbanEnabled split as buildDetailsText to choose between the detailed and
     * summary list. The response is cast directly to DetailsResponse, so any other response type
     * throws a ClassCastException.
     */
    inner class RequestHandler(
        itemHandler: ItemHandler,
        subscriptionHolder: SubscriptionHolder
    ) : BaseRouter(itemHandler, subscriptionHolder) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            if (FeatureManager.isIbanEnabled) {
                addDetailItems((result.response as DetailsResponse).objects)
            } else {
                addSummaryItems((result.response as DetailsResponse).objects)
            }
        }
    }

    inner class DocumentRequest(itemHandler: ItemHandler,
                                subscriptionHolder: SubscriptionHolder) : BaseRouter(itemHandler, subscriptionHolder) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // Other response types are ignored. The URI reaches the PDF share only while the
            // fragment still has an activity.
            if (result.response is UriResponse) {
                val uriResponse = result.response as? UriResponse
                activity?.let { IntentHelper.sharePdf(it, uriResponse?.uri) }
            }
        }
    }

}
