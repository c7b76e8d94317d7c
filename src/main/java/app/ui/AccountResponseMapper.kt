/*
 * Converts a successful account response into BankConnectionInfo objects, and passes any other
 * result through unchanged. The partial flag picks the shape. With it set, the payload is read as
 * ObjectsWithStats, the stats and a favourites-only list are saved through AccountsLoader, and a
 * PrcResult carrying the X-PartialPRC header flag is returned. Without it, the payload is read as
 * ObjectList and mapped to a plain list. mapAccount copies each account's fields, and its PFM
 * selection decides how mapCard and mapTransactions shape its cards and transactions.
 */
package app.ui

import java.util.ArrayList

class AccountResponseMapper(private val partial: Boolean = false) : Mapper<ApiResult, ApiResult> {

    override fun map(response: ApiResult): ApiResult {
        return if (response is SuccessResult) {
            val prcWasPartial: Boolean
            val accounts = if (partial) {
                // String toBoolean gives true only for "true" in any letter case, so a missing
                // header or any other value gives false.
                prcWasPartial = response.headers?.get("X-PartialPRC").toBoolean()
                val accountWithStats = response.response as? ObjectsWithStats
                    ?: ObjectsWithStats(arrayListOf(), null)
                PrcResult(prcWasPartial, mapPartialAccounts(accountWithStats))
            } else {
                // As in the partial branch, a payload of the wrong type maps to an empty list.
                val objectList = (response.response as? ObjectList) ?: ObjectList(arrayListOf())
                mapAccounts(objectList)
            }
            SuccessResult(accounts)
        } else {
            response
        }
    }

    private fun mapAccounts(objectList: ObjectList): ArrayList<BankConnectionInfo> {
        return objectList.objects
            .map {
                mapAccount(it)
            }.asArrayList()
    }

    private fun mapPartialAccounts(accountWithStats: ObjectsWithStats): AccountList<BankConnectionInfo> {
        val accountResponse = ArrayList<BankConnectionInfo>()
        val cached = AccountsLoader()

        // apply returns the stats unchanged; they are written to the cache only when present.
        val accounts = accountWithStats.accountStats.apply {
            if (this != null) {
                cached.saveAccountStats(this)
            }
        }
        val responseMapped = accountWithStats.objects
            .map {
                val accountsListMapped = mapAccount(it)
                // An account goes into the saved list if it is a favourite itself, or, when it is
                // not, if at least one of its cards is a favourite; a null flag counts as not
                // favourite. For example, a non-favourite account with one favourite card is
                // saved. Every mapped account still goes into the returned list.
                if (accountsListMapped.isFavorite != true) {
                    if (accountsListMapped.cardsList?.firstOrNull { it.isFavorite == true } != null) {
                        accountResponse.add(accountsListMapped)
                    }
                } else {
                    accountResponse.add(accountsListMapped)
                }
                accountsListMapped
            }.asArrayList()
        // The returned list holds all accounts, while the saved partial list holds only the
        // favourite ones picked above.
        val accountList = AccountList(responseMapped)
        cached.savePartialAccount(AccountList2(accountResponse))

        return accountList
    }

    private fun mapTransactions(
        transactionList: TransactionList2,
        selected: Boolean
    ): RecoveryData {
        // The recovery key and meta pass through unchanged. When selected, the original
        // transaction objects are kept as they are; otherwise each one is reduced to an Operation
        // holding only its label texts, amount, transaction date and detail.
        return RecoveryData(
            transactionList.recovery_key,
            transactionList.meta,
            if (selected) transactionList.objects
            else transactionList.objects.map {
                Operation().apply {
                    labels = it.labelList.mapTo(ArrayList()) {
                        it.label
                    }
                    amount = it.amount
                    date = it.dateTransaction
                    detail = it.detail
                }
            }.asArrayList()
        )
    }

    private fun mapAccount(account: BankAccount2): BankConnectionInfo {
        return BankConnectionInfo().apply {
            // Nullable flags from the response default to false here, while isFavorite and the
            // announced and pending flags keep null.
            isSelected = account.isPfmSelected ?: false
            hasChecking = account.hasChecking ?: false
            hasAggregation = account.hasAggregation ?: false
            isPFMEligible = account.isPfmEligible ?: false
            bankName = account.bank?.name
            ribIban = Iban(account.iban)
            currency = account.currency
            bankConnectionId = account.connectionId
            accountNumber = account.accountNumber
            externalContractRef = account.externalReference
            internalContractRef = account.internalReference
            productRef = account.productReference
            productCode = account.productCode
            hasAnnouncedTransactions = account.hasAnnouncedTransactions
            hasPendingTransactions = account.hasPendingTransactions
            fullLabel = account.fullLabel
            name = account.label
            isFavorite = account.isFavorite
            manageEpl = account.hasSavingsManagementTab ?: false
            owner = account.labelAdditional
            amount = account.money
            balance = account.accountingBalance
            appCode = account.accountApplication
            footNoteId = account.footnoteId
            footNoteLabel = findFootnoteLabel(account)
            // An unknown code gives a null category. For example, "savings"
            // is looked up as "SAVINGS".
            categoryCode = account.category?.code?.uppercase()?.let {
                try {
                    Account.AccountCategory.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            categoryName = account.category?.name
            webid = account.webId
            specificId = account.specificId
            transactionsToCome = account.transactionsToComeAmount
            agreedOverdraft = account.authorizedOverdraft
            availableAmount = account.availableAmount
            // M holds the current month's outstandings and M1 the previous month's, each split
            // into an amount and a month.
            encAmountM = account.outstandingsCurrMonth?.getAmount()
            encDateM = account.outstandingsCurrMonth?.getMonth()
            encDateM1 = account.outstandingsPrevMonth?.getMonth()
            encAmountM1 = account.outstandingsPrevMonth?.getAmount()
            hasCharacteristics = account.hasCharacteristics ?: false
            lastTransactions = account.lastTransactions
            transactions = account.transactions?.let {
                // A PFM-selected account keeps its full transactions; an unselected one gets the
                // reduced Operation form.
                mapTransactions(it, account.isPfmSelected ?: false)
            }
            cardsList = account.cardList?.map {
                // isSelected is the receiver's property, which was already set from isPfmSelected
                // above, so it must be assigned before this line for cards to follow the account's
                // selection.
                mapCard(it, isSelected)
            }.asArrayList()
            pendingTransactions = account.pendingTransactions
        }
    }

    private fun mapCard(card: Account3, selected: Boolean): BankAccount {
        // A selected card becomes an OrderReference, a BankAccount subtype that also carries the
        // order and reference key; an unselected card becomes a plain BankAccount.
        val account = if (selected) {
            OrderReference().apply {
                order = card.order
                referenceKey = card.referenceKey
            }
        } else {
            BankAccount()
        }
        return account.apply {
            holder = card.holder
            type = card.type
            // The amount comes from the first outstanding whose amount is present and not null by
            // isNull(); if there is none, it is null.
            amount = card.outstandings.firstOrNull {
                it.getAmount()?.isNull() == false
            }?.getAmount()
            number = card.number
            contract = card.contract
            outstandings = card.outstandings
            isFavorite = card.isFavorite
            transactions = card.transactions?.let { mapTransactions(it, selected) }
            lastTransactions = card.lastTransactions
        }
    }

    /**
     * Returns the label of the first footnote whose id equals the account's footnoteId, or null
     * when the list is absent or nothing matches.
     */
    private fun findFootnoteLabel(account: BankAccount2) =
        account.footnoteList
            ?.firstOrNull {
                it.id == account.footnoteId
            }?.label
}
