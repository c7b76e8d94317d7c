package app.ui

class AmountRangeInvoker(private val selectionService: PfmSelectionService,
                         private val typeExclude: DeferMode?,
                         private val currentOffset: Int?,
                         private val account: BankConnectionInfo?,
                         private val pfmFeatures: PfmRepository) : (Double, Double) -> Unit {

    /**
     * amount1 is the minimum and amount2 the maximum. Both are formatted through PfmRepository
     * before they are sent.
     */
    override fun invoke(amount1: Double, amount2: Double) {
        val mi = pfmFeatures.formatDecimal(amount1)
        val ma = pfmFeatures.formatDecimal(amount2)
        selectionService.createSelectionWithPosition(typeExclude, currentOffset, account, mi, ma)
    }
}
