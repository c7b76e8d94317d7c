/*
 * Base PIN activity for transaction processing that reads its process action and security mode
 * from intent extras.
 */
package app.ui

import androidx.fragment.app.Fragment

private const val EXTRA_TRANSACTION_PROCESS = "EXTRA_TRANSACTION_PROCESS"

/**
 * Base of activities processing a transaction
 */

abstract class TransactionProcessingActivity(stepNeeded: Class<out Fragment?>) :
    PinActivity(
        SecurityProcess.SECURITY_TRANSACTION_PROCESSING, stepNeeded) {

    /**
     * @return the action which process the transaction
     */
    val transactionProcess: LoginSource? by lazy {
        intent?.getSerializableExtra(
            EXTRA_TRANSACTION_PROCESS
        ) as? LoginSource }

    /**
     * Left empty, so no exit transition is applied.
     */
    override fun applyExitTransition() {
    }

    /**
     * Read again on every access; a missing or mistyped extra falls back to SecurityProcess.NONE.
     */
    override val mode: SecurityProcess
        get() = intent?.getSerializableExtra(
            "EXTRA_SECURITY_PROCESS"
        ) as? SecurityProcess ?: SecurityProcess.NONE

}
