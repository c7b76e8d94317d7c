/*
 * A serializable bank operation that may open a detail screen. isClickable asks the detail's
 * action type whether it can be clicked, and typeDetailIntent then builds a LoadingActivity intent
 * for grouped small payments or cheque viewing; every other type, and any unclickable operation,
 * gives null.
 */
package app.ui

import android.content.Context
import android.content.Intent
import java.io.Serializable
import app.ui.WebService.HttpMethod

open class Operation : Serializable {
    open var amount: Money? = null
    open var contract: String? = null
    open lateinit var date: DateValue
    open var rop: String? = null
    open var detail: OperationDetail? = OperationDetail()
    open var labels = arrayListOf<String>()

    open fun detailIntent(context: Context, webId: String): Intent? {
        return typeDetailIntent(context, webId)
    }

    fun typeDetailIntent(context: Context, webId: String): Intent? {
        if (isClickable()) {
            val detailType = this.detail?.operationType
            when (detailType) {
                ActionType.SMALL_AMOUNTS_GROUPING -> {
                    // trnref and contract use the operation's own rop and contract first, then the
                    // detail's gpm card fields, then an empty string.
                    return LoadingActivity.createIntent(context, "client/CRP8_GESTPMONT.aspx",
                            hashMapOf<String, Any>("webid" to webId,
                                    "trnref" to (rop ?: detail?.gpmCardRop ?: ""),
                                    "contract" to (contract ?: detail?.gpmCardContract ?: "")),
                            "Paiements regroup\u00e9s", HttpMethod.GET)
                }
                ActionType.CHECK -> {
                    return LoadingActivity.createIntent(context, "CHQ1_VISUCHQ.aspx",
                            hashMapOf<String, Any>("webid" to webId,
                                    "detail_value" to (detail?.value ?: "")),
                            null, HttpMethod.GET)
                }
                else -> {
                }
            }
        }
        return null
    }

    /**
     * When the detail or its action type is missing, DEFAULT decides; the detail passed to
     * isClickable may itself be null.
     */
    open fun isClickable(): Boolean =
        if (detail?.operationType == null) {
            ActionType.DEFAULT.isClickable(this.detail)
        } else {
            detail?.operationType?.isClickable(this.detail) ?: false
        }
}
