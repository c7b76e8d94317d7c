/*
 * Issues an operations query on a PfmSelectionService from a set of optional filters. Two paths
 * exist: an AmountRangeInvoker that sends formatted amount bounds with typeExclude, offset and
 * account, or createSelection with every filter.
 */
package app.ui

/**
 * Only sortOrderField is non-null by type; every other filter may be null.
 */
class OperationQueryInvoker(private val amountMin: Double?,
                            private val amountMax: Double?,
                            private val type: DeferMode?,
                            private val typeExclude: DeferMode?,
                            private val dateStart: DateValue?,
                            private val dateEnd: DateValue?,
                            private val pfmCategory: Category?,
                            private val currentOffset: Int?,
                            private val account: BankConnectionInfo?,
                            private val card: OrderReference?,
                            private val ongoingMonth: String?,
                            private val unchecked: Boolean?,
                            private val toCategorized: Boolean?,
                            private val amount: Double?,
                            private val label: String?,
                            private val sortOrderField: String,
                            private val pfmFeatures: PfmRepository) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) {
        // The full selection is only created when the amount range could not be applied
        val defaultsd : Unit? = BundleHelper.safeLet(amountMin, amountMax, AmountRangeInvoker(it, typeExclude, currentOffset, account, pfmFeatures))
        // createSelection is reached only when safeLet returns null.
        defaultsd ?: run {
            val finalPfmType = type
            val finalPfmTypeExclude = typeExclude
            // Dates are sent as formatShortDate text; a null date stays null.
            val finalDateStart = dateStart?.let {
                it.formatShortDate()
            }
            val finalDateEnd = dateEnd?.let {
                it.formatShortDate()
            }
            // Only the category id is sent, null when there is no category.
            val finalPfmCategory = pfmCategory?.id
            val finalPfmOffset = currentOffset
            val finalAccount = account
            val finalCard = card
            val finalPfmOngoingMonth = ongoingMonth
            val finalPfmIsUnchecked = unchecked
            val finalPfmIsToCategorized = toCategorized
            // Here the amount bounds go as raw Doubles, whereas AmountRangeInvoker formats them as
            // text through PfmRepository.
            val finalPfmAmountMin = amountMin
            val finalPfmAmountMax = amountMax
            val finalPfmAmount = amount
            val finalPfmLabel = label
            val finalPfmOrderBy = sortOrderField
            // Arguments are positional, so their order must match createSelection's sixteen
            // parameters.
            it.createSelection(finalPfmType,
                    finalPfmTypeExclude,
                    finalDateStart,
                    finalDateEnd,
                    finalPfmCategory,
                    finalPfmOffset,
                    finalAccount,
                    finalCard,
                    finalPfmOngoingMonth,
                    finalPfmIsUnchecked,
                    finalPfmIsToCategorized,
                    finalPfmAmountMin,
                    finalPfmAmountMax,
                    finalPfmAmount,
                    finalPfmLabel,
                    finalPfmOrderBy)
        }
    }
}
