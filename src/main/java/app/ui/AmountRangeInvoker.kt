package app.ui

class AmountRangeInvoker(private val selectionService: PfmSelectionService,
                         private val typeExclude: DeferMode?,
                         private val currentOffset: Int?,
                         private val account: BankConnectionInfo?,
                         private val pfmFeatures: PfmRepository) : (Double, Double) -> Unit {

    /**
     * min is the minimum and max the maximum. Both are formatted through PfmRepository
     * before they are sent.
     */
    override fun invoke(min: Double, max: Double) {
        val minText = pfmFeatures.formatDecimal(min)
        val maxText = pfmFeatures.formatDecimal(max)
        selectionService.createSelectionWithPosition(typeExclude, currentOffset, account, minText, maxText)
    }
}
