package app.ui

/**
 * Content holder of the period filter sheet ([PeriodFilterSheet]): told of the period picked there.
 */
abstract class PeriodSelectionListener : DimensionAware {

    abstract fun onPeriodSelected(period: PeriodRange)

    override fun setDimensionPx(px: Int) = DimensionAware.Defaults.applyDimension(this, px)

    override fun handleEvent(baseDialog: BaseDialog) = DimensionAware.Defaults.validateValue(this, baseDialog)
}
