/*
 * Converts Account5 data into the app's Account, Operation and CardSpending models through
 * companion functions. Each public map function delegates to a private builder. The instance side
 * is a refresher: refresh hands the stored page index and size, together with the given
 * composition, to the AnimationContext's loadPage. Every transaction mapping shares one detail
 * builder. Transaction pages become plain operations for ACCOUNT types and located items for all
 * other types. A helper also renders a Drawable into a bitmap.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * The instance part only forwards refresh calls; the conversions all live in the companion.
 */
@Deprecated("")
class TransactionMapper : AnimationContext.Refresher {
    /**
     * Null unless set by the three-argument constructor; refresh needs it non-null.
     */
    private var pageLoader: AnimationContext? = null
    private var pageIndex: Int = 0
    private var pageSize: Int = 0

    constructor(
        loader: AnimationContext?,
        pageIndex: Int,
        pageSize: Int
    ) {
        this.pageLoader = loader
        this.pageIndex = pageIndex
        this.pageSize = pageSize
    }

    /**
     * Leaves pageLoader null, so refresh on such an instance throws NullPointerException.
     */
    constructor() {}

    override fun refresh(composition: AnimationComposition) {
        // Passes the page index and size fixed at construction, so every refresh reloads the same
        // page.
        pageLoader!!.loadPage(pageIndex, pageSize, composition)
    }

    companion object {
        fun mapFullAccount(source: Account5): Account {
            return buildFullAccount(source)
        }
        fun mapAccountSummary(source: Account5): Account {
            return buildAccountSummary(source)
        }
        fun mapTransactionList(source: Account5): ArrayList<Operation> {
            return buildTransactionList(source)
        }
        fun mapOutstanding(source: Account5): CardSpending? {
            return buildOutstanding(source)
        }
        fun mapTransactionPage(source: Account5): ArrayList<Operation> {
            return buildTransactionPage(source)
        }
        /**
         * Unlike buildAccountSummary, this also copies the IBAN, the announced and pending flags,
         * the amount and the balance.
         */
        private fun buildFullAccount(source: Account5): Account {
            val account = Account()
            val appcpt = source.appcpt
            // A missing appcpt becomes -1, and missing characteristics below become false.
            account.appCode = appcpt ?: -1
            account.webid = source.webid
            account.owner = source.holder
            account.name = source.title
            account.ribIban = source.iban
            account.productRef = source.productRef
            val characteristics = source.characteristics
            account.hasCharacteristics = characteristics ?: false
            account.hasAnnouncedTransactions = source.hasAnnouncedTransactions
            account.hasPendingTransactions = source.hasPendingTransactions
            account.amount = source.amount
            account.balance = source.balance
            return account
        }
        /**
         * A reduced copy holding only identity fields: code, webid, owner, name, product reference
         * and the characteristics flag.
         */
        private fun buildAccountSummary(source: Account5): Account {
            val account = Account()
            val appcpt = source.appcpt
            account.appCode = appcpt ?: -1
            account.webid = source.webid
            account.owner = source.holder
            account.name = source.title
            account.productRef = source.productRef
            val characteristics = source.characteristics
            account.hasCharacteristics = characteristics ?: false
            return account
        }
        private fun buildOutstanding(source: Account5): CardSpending? {
            // Only DEFERREDCARD leads to a result; ACCOUNT maps to 2 and every other type to 0,
            // and both return null below.
            val typeIndex = when (source.type) {
                AccountType.DEFERREDCARD -> 1
                AccountType.ACCOUNT -> 2
                else -> 0
            }
            return when (typeIndex) {
                1 -> {
                    val card = CardAccount()
                    card.holder = source.holder
                    card.type = source.title
                    // The amount stays null when there is no outstanding.
                    card.amount = source.outstandings?.outstanding?.getAmount()
                    card.index = source.order ?: -1
                    // Always a one-element list, holding an empty PeriodAmount when the
                    // outstanding is missing.
                    card.outstandings = arrayListOf(
                        source.outstandings?.outstanding ?: PeriodAmount())
                    // A null number on the new card becomes an empty string.
                    card.number = card.number ?: ""
                    // A missing outstanding yields an empty DateValue, an empty period and a null
                    // amount.
                    CardSpending(
                        card,
                        source.outstandings?.outstanding?.getMonth() ?: DateValue(),
                        source.outstandings?.outstanding?.period ?: "",
                        source.outstandings?.outstanding?.getAmount())
                }
                else -> null
            }
        }
        private fun buildTransactionList(source: Account5): ArrayList<Operation> {
            // Same field mapping as buildTransaction; changes to one must be made to the other.
            fun buildOperation(transaction: Transaction3): Operation {
                val operation = Operation()
                operation.labels = transaction.labels ?: arrayListOf()
                operation.amount = transaction.amount
                // A missing date becomes an empty DateValue rather than null.
                operation.date = transaction.date ?: DateValue()
                operation.detail = buildTransactionDetail(transaction)
                operation.rop = transaction.rop
                operation.contract = transaction.contract
                return operation
            }
            return ReactiveUtils.copyToArrayList(source.transactions?.map { transaction ->
                buildOperation(transaction)
            })
        }
        /**
         * ACCOUNT types give Operation entries; every other type gives LocatedItem entries in the
         * same Operation list.
         */
        private fun buildTransactionPage(source: Account5): ArrayList<Operation> {
            return ReactiveUtils.copyToArrayList(source.transactionPage?.transactions?.map { transaction ->
                when (source.type) {
                    AccountType.ACCOUNT -> {
                        buildTransaction(transaction)
                    }
                    else -> {
                        buildLocatedItem(transaction)
                    }
                }
            })
        }
        /**
         * The bitmap takes the drawable's intrinsic size; createBitmap rejects zero or negative
         * sizes, which drawables without an intrinsic size report as -1.
         */
        public fun drawableToBitmap(drawable : Drawable): Bitmap {

            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            // Setting bounds to the whole canvas makes the drawable fill the bitmap exactly.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
        private fun buildTransaction(transaction: Transaction3): Operation {
            val operation = Operation()
            operation.labels = transaction.labels ?: arrayListOf()
            operation.amount = transaction.amount
            operation.date = transaction.date ?: DateValue()
            operation.detail = buildTransactionDetail(transaction)
            operation.rop = transaction.rop
            operation.contract = transaction.contract
            return operation
        }
        /**
         * Unlike buildTransaction, this keeps a single label and adds the city, with an empty
         * string when missing.
         */
        private fun buildLocatedItem(transaction: Transaction3): LocatedItem {
            val item = LocatedItem()
            item.label = transaction.label
            item.amount = transaction.amount
            item.date = transaction.date ?: DateValue()
            item.city = transaction.city ?: ""
            item.detail = buildTransactionDetail(transaction)
            item.rop = transaction.rop
            item.contract = transaction.contract
            return item
        }
        /**
         * The detail carries only the operation type and the detail value.
         */
        private fun buildTransactionDetail(transaction: Transaction3): OperationDetail {
            val detail = OperationDetail()
            detail.operationType = transaction.type
            detail.value = transaction.detailValue
            return detail
        }
    }
}
