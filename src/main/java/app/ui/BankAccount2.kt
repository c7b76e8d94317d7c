package app.ui

import java.io.Serializable

/**
 * Java serialization writes every property, so each value's runtime type (Money, NamedItem2, the
 * list elements and so on) must itself be Serializable, or writing throws
 * NotSerializableException. No serialVersionUID is declared, so the default one is computed from
 * the class shape, and adding or removing a property makes previously serialized instances fail to
 * read back. The generated equals and hashCode cover every constructor property, including the
 * mutable transactions and pendingTransactions, so assigning those changes the hash of an instance
 * already stored in a hash-based collection.
 */
data class BankAccount2(
    /**
     * Le compte est-il sélectionné dans le cadre du PFM ?
     */
    val isPfmSelected: Boolean?,
    /**
     * Est-ce un compte courant ?
     */
    val hasChecking: Boolean?,
    /**
     * Faut-il faire l'agrégation sur ce compte ?
     */
    val hasAggregation: Boolean?,
    /**
     * Le compte est-il éligible au PFM ?
     */
    val isPfmEligible: Boolean?,
    /**
     * L'identifiant de la connexion associée à ce compte
     */
    val connectionId: String?,
    /**
     * Le type de contrat associé au compte
     */
    val contract: String?,
    val currency: String?,
    val accountNumber: String?,
    /**
     * La référence externe associée au compte.
     */
    val externalReference: String?,
    /**
     * La référence interne associée au compte.
     */
    val internalReference: String?,
    /**
     * La référence produit associé au compte.
     */
    val productReference: String?,
    /**
     * Le code produit
     */
    val productCode: String?,
    val hasAnnouncedTransactions: Boolean?,
    val hasPendingTransactions: Boolean?,
    val fullLabel: String?,
    val label: String?,
    /**
     * Le compte est-il un favori de l'utilisateur
     */
    val isFavorite: Boolean?,
    val hasSavingsManagementTab: Boolean?,
    /**
     * Le label additionnel
     */
    val labelAdditional: String?,
    /**
     * Le solde du compte
     */
    val money: Money?,
    /**
     * Le solde comptable du compte
     */
    val accountingBalance: Money?,
    /**
     * Application donnant accès au compte
     */
    val accountApplication: Int = -1,
    val webId: String?,
    val specificId: String?,
    val transactionsToComeAmount: Money?,
    /**Montant du découvert autorisé le cas échéant.
     *
     * */
    val authorizedOverdraft: Money?,
    /**
     * Le montant disponible sur ce compte
     */
    val availableAmount: Money?,
    /**
     * L'identifiant de la note de bas de page
     */
    val footnoteId: String?,
    /**
     * Liste des note de bas de page
     */
    val footnoteList: ArrayList<LabelItem>?,
    /**
     * Le compte a-t-il des caractéristiques ?
     */
    val hasCharacteristics: Boolean?,
    /**
     * L'établissement bancaire associé à ce compte
     */
    val bank: NamedItem2?,
    /**
     * Le numéro d'IBAN du compte
     */
    val iban: String?,
    /**
     * L'identifiant du compte
     */
    val id: String?,
    /**
     * L'état du compte
     */
    val status: String?,
    /**
     * La catégorie du compte
     */
    val category: CodeName?,
    val upcomingTransactionsAmount: Money?,
    val world: String?,
    val outstandingsCurrMonth: PeriodAmount?,
    val outstandingsPrevMonth: PeriodAmount?,
    val hasNFT: Boolean?,
    val cardList: ArrayList<Account3>?,
    var transactions: TransactionList2? = null,
    var pendingTransactions: List<DatedOperation>? = null,
    val lastTransactions: ArrayList<Transaction>? = null
) : Serializable
