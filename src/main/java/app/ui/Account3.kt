package app.ui

import java.io.Serializable

/**
 * Object class that represents an Account
 */
data class Account3(
        var order: String? = null,
        /**
         * Returns the holder of the account
         */
        var holder: String? = null,
        /**
         * Account type
         */
        var type: String? = null,
        /**
         * Account number
         */
        var number: String? = null,
        /**
         * Account contract
         */
        var contract: String? = null,
        /**
         * Account's balance.
         */
        var outstandings: ArrayList<PeriodAmount> = arrayListOf(),

        var isFavorite: Boolean?= null,

        var referenceKey: String? = null,

        /**
         * Les opérations
         */
        var transactions: TransactionList2? = null,

        /**
         * Returns the informative data on last transactions.
         */
        val lastTransactions: ArrayList<Transaction> = ArrayList()

) : Serializable {

}
