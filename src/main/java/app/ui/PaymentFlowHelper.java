/*
 * Helpers for a transaction confirmation flow and for reading transaction data. openConfirmation
 * shows a validation dialog whose positive button calls launchTransfer and finishes the host
 * activity. launchTransfer then either starts the secure transaction activity directly or starts
 * the login activity for a result. hasVirementEnabled reads the transaction's comma-separated
 * feature list, and findAmountData and findMerchantData use it to choose which data code to look
 * for.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentFlowHelper {
    /**
     * Shared list, returned as is by getSupportedFeatures.
     */
    private static final List<String> supportedFeatures = CollectionsKt.listOf("VCN", "VCE", "VCX");

    /**
     * Takes the same arguments as showConfirmDialog and calls it directly.
     */
    public static final void openConfirmation(Fragment fragment, String currentFlow, Transaction2 transaction, SecuringRequestResult response, Boolean sourceOsmpIn, TransactionValidationRequest.ValidationChannel transactionContext, boolean directActivityLaunch, boolean displayOtpCard) {
        showConfirmDialog(fragment, currentFlow, transaction, response, sourceOsmpIn, transactionContext, directActivityLaunch, displayOtpCard);
    }

    /**
     * The last two flags are passed on as openTransferScreen's directActivityLaunch and
     * displayOtpCard, so abortOsmpFlow is what picks the direct launch path.
     */
    public static final void launchTransfer(Fragment fragment, String currentFlow, Transaction2 transaction, SecuringRequestResult response, Boolean sourceOsmpIn, TransactionValidationRequest.ValidationChannel transactionContext, boolean returnToCaller, boolean abortOsmpFlow, boolean settleOsmpFlow) {
        openTransferScreen(fragment, currentFlow, transaction, response, sourceOsmpIn, transactionContext, returnToCaller, abortOsmpFlow, settleOsmpFlow);
    }

    public static final List getSupportedFeatures() {
        return supportedFeatures;
    }

    // Bits 0x40 and 0x80 of the mask replace the trailing flags with false.
    static void openConfirmation$default(Fragment fragment, String currentFlow, Transaction2 transaction, SecuringRequestResult response, Boolean sourceOsmpIn, TransactionValidationRequest.ValidationChannel transactionContext, boolean directActivityLaunch, boolean displayOtpCard, int mask, Object unused) {
        // Example: mask 192 sets both bits and forces both flags to false; other mask bits leave
        // the passed values.
        showConfirmDialog(fragment, currentFlow, transaction, response, sourceOsmpIn, transactionContext, (mask & 64) != 0 ? false : directActivityLaunch, (mask & 128) != 0 ? false : displayOtpCard);
    }

    /**
     * The four dialog texts are read from the fragment's string resources. The negative button
     * only dismisses the dialog, and dismissal has no extra handling.
     */
    static final void showConfirmDialog(final Fragment fragment, final String currentFlow, final Transaction2 transaction, final SecuringRequestResult response, final Boolean sourceOsmpIn, final TransactionValidationRequest.ValidationChannel transactionContext, final boolean directActivityLaunch, final boolean displayOtpCard) {
        FragmentHelper.Companion.showDialogSafely(fragment, ValidationDialog.Factory.create(FragmentHelper.Companion.getFragmentString(fragment, R.string.established_clients_pegi_title), FragmentHelper.Companion.getFragmentString(fragment, R.string.ClientsPegi), FragmentHelper.Companion.getFragmentString(fragment, R.string.InContractClientsOnly), FragmentHelper.Companion.getFragmentString(fragment, R.string.action_validate), new ActionListener2() {
            @Override
            public void onPositive(BaseDialog base) {
                Intrinsics.checkNotNullParameter(base, "");
                // Confirming always passes returnToCaller as false. The host activity is finished
                // after the transfer starts; on the direct path, openTransferScreen also finishes
                // it.
                PaymentFlowHelper.launchTransfer(fragment, currentFlow, transaction, response, sourceOsmpIn, transactionContext, false, directActivityLaunch, displayOtpCard);
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onNegative(BaseDialog base) {
                Intrinsics.checkNotNullParameter(base, "");
                base.dismiss();
            }

            @Override
            public void onDismiss(BaseDialog base) {
                Intrinsics.checkNotNullParameter(base, "");
            }
        }), null);
    }

    // Bits 0x80 and 0x100 of the mask replace the trailing flags with false.
    static void openTransferScreen$default(Fragment fragment, String currentFlow, Transaction2 transaction, SecuringRequestResult response, Boolean sourceOsmpIn, TransactionValidationRequest.ValidationChannel transactionContext, boolean returnToCaller, boolean directActivityLaunch, boolean displayOtpCard, int mask, Object unused) {
        // Example: mask 256 forces displayOtpCard to false, while directActivityLaunch keeps its
        // value.
        openTransferScreen(fragment, currentFlow, transaction, response, sourceOsmpIn, transactionContext, returnToCaller, (mask & 128) != 0 ? false : directActivityLaunch, (mask & 256) != 0 ? false : displayOtpCard);
    }

    static final void openTransferScreen(Fragment fragment, String currentFlow, Transaction2 transaction, SecuringRequestResult response, Boolean sourceOsmpIn, TransactionValidationRequest.ValidationChannel transactionContext, boolean returnToCaller, boolean directActivityLaunch, boolean displayOtpCard) {
        // Only an explicit TRUE gives IN_APP; false and null both give WEB.
        LoginSource loginSource = Intrinsics.areEqual(sourceOsmpIn, Boolean.TRUE) ? LoginSource.IN_APP : LoginSource.WEB;
        // On the direct path, the secure transaction activity starts and the host activity
        // finishes; when no activity is attached, nothing happens. Otherwise the login activity is
        // started for a result from the fragment.
        if (directActivityLaunch) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.startActivity(SecurityTransactionProcessActivity.Companion.createIntent(currentFlow, returnToCaller, response, transactionContext, transaction, loginSource, displayOtpCard));
            }
            FragmentActivity activity2 = fragment.getActivity();
            if (activity2 != null) {
                activity2.finish();
                return;
            }
            return;
        }
        LoginActivity2.Launcher.startForResult(fragment, returnToCaller, currentFlow, transaction, response, transactionContext, loginSource);
    }

    public static final boolean hasVirementEnabled(Transaction2 transaction) {
        List list;
        String enabledFeatures;
        // A null transaction or a null feature string gives false.
        if (transaction == null || (enabledFeatures = transaction.getEnabledFeatures()) == null) {
            list = null;
        } else {
            // Example: the feature string "A,VIREMENT_ENABLED" returns true at the first check.
            list = StringUtils.split(enabledFeatures, new String[]{","}, false, 0);
        }
        boolean enabled = false;
        if (list != null && list.contains("VIREMENT_ENABLED")) {
            return true;
        }
        if (list != null) {
            // Otherwise it looks for a per-type flag: type SEPA needs OSMP_VIREMENT_SEPA_V1. A
            // null type is joined in as the text null.
            enabled = list.contains("OSMP_VIREMENT_" + (transaction != null ? transaction.getTransactionType() : null) + "_V1");
        }
        return enabled;
    }

    /**
     * Returns the first entry coded MNT when hasVirementEnabled is true, and otherwise the first
     * entry coded AMOUNT. Returns null for a null transaction, null data or no match.
     */
    public static final TransactionData findAmountData(Transaction2 transaction) {
        ArrayList<TransactionData> data;
        TransactionData transactionData;
        if (transaction == null || (data = transaction.getData()) == null) {
            return null;
        }
        Iterator<TransactionData> it = data.iterator();
        while (true) {
            if (!it.hasNext()) {
                transactionData = null;
                break;
            }
            TransactionData next = it.next();
            // hasVirementEnabled is evaluated again for each entry. It reads only the transaction,
            // so the code chosen stays the same throughout the loop.
            if (hasVirementEnabled(transaction) ? next.getCode().equals("MNT") : next.getCode().equals("AMOUNT")) {
                transactionData = next;
                break;
            }
        }
        return transactionData;
    }

    /**
     * Same search as findAmountData, looking for BENEF_NOM on virement transactions and MERCHANT
     * otherwise.
     */
    public static final TransactionData findMerchantData(Transaction2 transaction) {
        ArrayList<TransactionData> data;
        TransactionData transactionData;
        if (transaction == null || (data = transaction.getData()) == null) {
            return null;
        }
        Iterator<TransactionData> it = data.iterator();
        while (true) {
            if (!it.hasNext()) {
                transactionData = null;
                break;
            }
            TransactionData next = it.next();
            if (hasVirementEnabled(transaction) ? next.getCode().equals("BENEF_NOM") : next.getCode().equals("MERCHANT")) {
                transactionData = next;
                break;
            }
        }
        return transactionData;
    }
}
