/*
 * Holds a serializable plan summary. Its constructor takes entry groups, optional footnotes and
 * two optional buttons. Mutable nullable fields are set after construction, and most of them pair
 * a value with its label.
 */
package app.ui

import java.io.Serializable

data class PlanSummary (
    val footNotes: List<String>? = emptyList(),
    val sections: List<EntryGroup>,
    val retractionButton: SubscriptionDetail? = null,
    val productCancelButton: TitledLink? = null

) : Serializable {
    /**
     * Kotlin leaves properties declared in the class body out of the generated equals, hashCode,
     * toString and copy. Two summaries can therefore be equal while differing here.
     */
    var associatedAccount:String? = null
    var subscriptionDate:DateValue? = null
    var subscriptionDateLabel:String? = null
    var rate:String? = null
    var rateLabel:String? = null
    var planRate:String? = null
    var planRateLabel:String? = null
    var planStart:DateValue? = null
    var planStartLabel:String? = null
    var planEnd:DateValue? = null
    var planEndLabel:String? = null
    var planDuration:String? = null
    var planDurationLabel:String? = null
    var insuranceCost:String? = null
    var insuranceCostLabel:String? = null
    var insured:Boolean? = null
    var periodTotal:String? = null
    var periodTotalLabel:String? = null
    var periodLeft:String? = null
    var periodLeftLabel:String? = null
    var dueAmount:Money? = null
    var dueAmountLabel:String? = null
    var lateAmount:Money? = null
    var lateAmountLabel:String? = null
    var hasExistingFundingRequest: Boolean? = null
    var disclaimer: String? = null

    /**
     * Returns null when sections is empty; otherwise returns the first group's entries.
     */
    fun firstSectionEntries() = sections.firstOrNull()?.entries
}
