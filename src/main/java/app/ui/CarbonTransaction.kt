/*
 * Models one transaction with a carbon footprint as an Operation, exposing its money, user date
 * and label texts through the Operation properties while discarding any writes to them. Check
 * state lives in a private enum behind a Boolean property. Equality and hashing use the id when
 * either side has one, and otherwise use user date, label contents and amount.
 */
package app.ui

import android.content.Context
import android.content.Intent
import java.io.Serializable

data class CarbonTransaction(
    val id: String?,
    val accountId: String,
    val cardId: String?,
    var categoryId: String,
    val dateTransaction: DateValue,
    var dateUser: DateValue,
    private var state: CheckState,
    val isRecent: Boolean?,
    val labelList: Array<Label>,
    private val money: Money,
    var userLabel: String?,
    var carbonFootprint: Double
) : Operation(), Serializable {

    var checkedStateHasChangedSinceLastDisplay: Boolean = false

    var isChecked: Boolean = false
        get() = state == CheckState.CHECKED
        set(value) {
            field = value
            // The getter reads state rather than the backing field, so updating state here is what
            // makes later reads follow the assignment.
            state = if (value) {
                CheckState.CHECKED
            } else {
                CheckState.UNCHECKED
            }
        }

    /**
     * Each read builds a fresh list from labelList, so editing the returned list never changes the
     * transaction.
     */
    override var labels: ArrayList<String>
        get() = ArrayList(labelList.map { it.label })
        set(_) {
            // nothing to do
        }

    var category: Category? = null
        set(value) {
            field = value
            // A null category leaves categoryId as it was.
            value?.let {
                categoryId = value.id
            }
        }

    override var amount: Money?
        get() = money
        set(_) {
            // nothing to do
        }

    /**
     * Reports the user date, not the transaction date.
     */
    override var date: DateValue
        get() = dateUser
        set(_) {
            // nothing to do
        }

    override fun isClickable(): Boolean {
        // Clickability is simply the inverse of the young-contract flag.
        return !FeatureFlags.isYoungContract()
    }

    override fun detailIntent(context: Context, note: String): Intent =
        OperationDetailActivity.createIntent(context, this)

    fun belongsToCard(card: OrderReference): Boolean =
        cardId != null
                && StringUtils.matches(cardId, card.referenceKey ?: "")

    fun belongsToAccount(bankConnectionInfo: BankConnectionInfo): Boolean =
        bankConnectionInfo.webid?.isNotEmpty() == true
                && StringUtils.matches(accountId, bankConnectionInfo.webid ?: "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarbonTransaction) return false

        // When either id exists, the ids alone decide equality. Otherwise user date, label contents and
        // amount are compared.
        if (id != null || other.id != null) {
            return id == other.id
        }

        if (dateUser != other.dateUser) return false
        if (!labelList.contentEquals(other.labelList)) return false
        return money == other.money
    }

    override fun hashCode(): Int {
        // Hashes the id alone when present, or else combines with 31 the same three fields equals
        // compares.
        return id?.hashCode() ?: run {
            var result = dateUser.hashCode()
            result = 31 * result + labelList.contentHashCode()
            result = 31 * result + money.hashCode()
            result
        }
    }


}
