/*
 * Builds intents for showing a transaction. Both public builders go through buildIntent.
 * buildIntent picks SecurityTransactionActivity when hasTransferFeature accepts the transaction
 * and TransactionActivity otherwise, and writes the transaction, id and in-app flag to the extras.
 * The transfer flag in the fragment extras is computed separately, by
 * PaymentFlowHelper.hasVirementEnabled. Choosing the class can also start push enrolment as a side
 * effect.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.TransactionValidationRequest.ValidationChannel

class TransactionActivity : TransactionNotificationActivity(TransactionInfoFragment::class.java) {

  companion object Launcher {
    fun createIntent(
      context: Context,
      transaction: Transaction2?,
      uniqueId: String?
    ): Intent {
      // Only this builder adds FLAG_ACTIVITY_CLEAR_TOP and sets the in-app flag to false.
      return buildIntent(
        context = context,
        transaction = transaction,
        uniqueId = uniqueId,
        showInAppTransaction = false,
        isTransfer = PaymentFlowHelper.hasVirementEnabled(transaction)
      ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    fun createIntentForTransaction(
      context: Context,
      securingRequestResult: SecuringRequestResult?,
      channel: ValidationChannel?
    ): Intent {
      return buildIntent(
        context = context,
        transaction = securingRequestResult?.transaction,
        securingRequestResult = securingRequestResult,
        channel = channel,
        isTransfer = PaymentFlowHelper.hasVirementEnabled(securingRequestResult?.transaction),
        showInAppTransaction = true
      )
    }

    /**
     * Example: features "VIREMENT_ENABLED,OSMP_PAY_V1" with type "PAY" give the matching feature
     * "OSMP_PAY_V1". If the device supports "PAY", the first branch enrols with it. Otherwise the
     * second branch does, because "OSMP_PAY_V1" is listed. A null type or feature list returns
     * false.
     */
    private fun hasTransferFeature(transaction: Transaction2): Boolean {
      // Splits on commas only, so spaces around entries remain and stop exact matches.
      val enabledFeatures = transaction.enabledFeatures?.split(",")
      transaction.transactionType?.let {
        // Takes the first entry that contains the type as a substring, not one that equals it.
        val matchingFeature = enabledFeatures?.find { enabledFeature -> enabledFeature.contains(it) }
        val category = "OSMP_$it"
        val transferVersion = "OSMP_VIREMENT_${it}_V1"
        val securingVersion = "${category}_V1"

        // VIREMENT_ENABLED only counts when the device supports the transaction type.
        if (enabledFeatures?.contains("VIREMENT_ENABLED") == true &&
          PaymentFlowHelper.getSupportedFeatures().contains(it)
        ) {
          // Falls back to the literal flag name when no entry mentions the type.
          PushEnrolmentFlow().startEnrolment(matchingFeature ?: "VIREMENT_ENABLED")
          return true
        }

        // A versioned feature only counts when a feature entry matches the transaction type.
        if ((enabledFeatures?.contains(transferVersion) == true || enabledFeatures?.contains(securingVersion) == true) &&
          matchingFeature != null
        ) {
          PushEnrolmentFlow().startEnrolment(matchingFeature)
          return true
        }
      }
      return false
    }

    private fun buildIntent(
      context: Context,
      transaction: Transaction2?,
      uniqueId: String? = null,
      securingRequestResult: SecuringRequestResult? = null,
      channel: ValidationChannel? = null,
      showInAppTransaction: Boolean,
      isTransfer: Boolean
    ): Intent {
      return SingleFragmentActivity.createIntent(
        context,
        when {
          // A null transaction goes to TransactionActivity without calling hasTransferFeature.
          transaction?.let { hasTransferFeature(it) } == true -> SecurityTransactionActivity::class.java
          else -> TransactionActivity::class.java
        },
        extras = Bundle()
          .withSerializable("EXTRA_TRANSACTION", transaction)
          .withSerializable("EXTRA_UNIQUE_ID", uniqueId)
          .withBoolean("EXTRA_SHOW_IN_APP_TRANSACTION", showInAppTransaction),
        fragmentExtras = Bundle()
          .withSerializable("EXTRA_TRANSACTION", transaction)
          .withSerializable("EXTRA_UNIQUE_ID", uniqueId)
          .withSerializable("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult)
          .withSerializable("EXTRA_CHANNEL", channel)
          .withBoolean("EXTRA_SHOW_IN_APP_TRANSACTION", showInAppTransaction)
          .withBoolean("EXTRA_IS_TRANSFER", isTransfer)
      )
    }

  }
}
