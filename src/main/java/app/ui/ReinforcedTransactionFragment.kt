/*
 * Builds a reinforced-security confirmation screen for a transaction, with a transfer variant
 * chosen from the fragment arguments. `fillView` clears the form and then adds, in order: a
 * header, a warning block for transfers only, the amount and merchant header, and the expandable
 * transaction details. It then adds a dismiss button, an accept button and the confirmation links.
 * The accept button calls `onAllFieldsValid`, which hands the inherited transaction state to
 * `PaymentFlowHelper.launchTransfer`.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class ReinforcedTransactionFragment : SecurityFormFragment2() {

    override val layoutId = R.layout.fragment_security_reinforced_transaction_form_layout

    /**
     * This is null when the fragment has no arguments, so every check uses `== true` and treats
     * null as not a transfer; a missing key gives false from `Bundle.getBoolean`.
     */
    private val isTransfer: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_TRANSFER") }

    override fun fillView() {
        // Clears elements added earlier so that a rebuild starts from an empty form.
        removeAllElements()

        // Either lookup may return null, in which case the amount and merchant values passed on
        // below are null.
        val amountData = PaymentFlowHelper.findAmountData(transaction)
        val merchantData = PaymentFlowHelper.findMerchantData(transaction)

        // Header (no icon for transfers)
        parentContentHolder?.let { root ->
            val icon: Drawable? = if (isTransfer == true) {
                null
            } else {
                // Non-transfer screens take their header icon from a theme attribute resolved
                // against the current context.
                ThemeAttributeReader(requireContext()).getDrawableAttr(126)
            }
            val description = if (isTransfer == true) {
                // For transfers the transaction's own label describes the header; it is null when
                // there is no transaction.
                transaction?.transactionLabel
            } else {
                getString(R.string.re_prepaid_transaction_security_icon_description)
            }
            // Index 0 puts the header ahead of every element added afterwards.
            root.addInflatedView(
                SecurityHeaderItem(
                    icon,
                    description
                ),
                0
            )
        }

        if (isTransfer == true) {
            addElement(BackgroundColorItem(backgroundColor = R.color.re_background_active).apply {
                addChildren(
                    SimpleItem(
                        title = getString(R.string.re_transfers_information),
                        icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_warning_outline),
                        tint = R.color.reinforced_transaction_fragment_icon_tint_res,
                        textColor = R.color.warning
                    )
                )
                // Margins are only bound while the fragment is attached to an activity, because
                // the pixel sizes come from that activity's resources.
                activity?.let { hostActivity ->
                    bindActions.add { _, view ->
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                            hostActivity.resources.getDimensionPixelOffset(R.dimen.large_padding)
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // `large_padding` is applied above and below, so the warning block
                            // sits apart from its neighbours.
                            topMargin = hostActivity.resources.getDimensionPixelOffset(R.dimen.large_padding)
                            bottomMargin = hostActivity.resources.getDimensionPixelOffset(R.dimen.large_padding)
                        }
                    }
                }
            })
        }

        // Amount / merchant hero
        addElement(
            PaymentHeaderItem(
                amountData?.value,
                Localizer.from(getString(R.string.su_card_security_alert_merchant_label)).put("merchant", merchantData?.value).format().toString()
            )
        )

        // Transaction details
        transaction?.let { tx ->
            addElement(
                ExpandableTransactionView(
                    R.layout.re_organism_security_transactions_info_content
                ).also { it.addChildren(
                    *ExpandableTransactionView.buildFilteredCells(
                        transaction = tx
                    )
                ) }
            )
        }

        // Dismiss button
        addElement(
            MainButton(
                title = if (isTransfer == true) {
                    // Transfers get cancel wording; every other case uses the prepaid dismiss
                    // text, and both buttons call `onDismissAction`.
                    getString(R.string.re_cancel_transfer)
                } else {
                    getString(R.string.re_prepaid_reinforced_dismiss_button)
                },
                onClick = { onDismissAction() }
            )
        )

        // Validate button
        amountData?.value?.let { amount ->
            addElement(
                MainButton(
                    title = if (isTransfer == true) {
                        getString(R.string.re_transfers_accept_button)
                    } else {
                        // This button is only added when an amount exists, so the `amount`
                        // placeholder in the accept text is always filled.
                        Localizer.from(getString(R.string.re_prepaid_transaction_security_form_accept_button_text))
                            .put("amount", amount)
                            .format().toString()
                    },
                    onClick = { onAllFieldsValid() }
                )
            )
        }

        // Confirmation links
        activity?.let { hostActivity ->
            addElement(ConfirmationFragment2.create(hostActivity, uniqueId, transaction, ContextCompat.getColor(requireContext(), R.color.warning), R.string.re_prepaid_transaction_uncertain_link_text)
                .also { links ->
                    links.bindActions.add { _, view -> (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = hostActivity.resources.getDimensionPixelOffset(R.dimen.large_padding) }
            })
        }
    }

    // ── User validates ────────────────────────────────────────────────────
    override fun onAllFieldsValid() {
        // The transfer flag is passed as false when the arguments did not set it, matching the
        // null handling used in `fillView`.
        PaymentFlowHelper.launchTransfer(
            this, uniqueId, transaction, securingRequestResult, showInAppTransaction, channel,
            true, true, isTransfer ?: false
        )
    }
}
