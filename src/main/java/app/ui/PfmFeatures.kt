/*
 * Answers PfmSource feature queries by combining the server context with the user's activated
 * services. Aggregation and carbon estimation need both availability in context and activation in
 * services. Visibility and maintenance come only from the state string in pfmInfos. setMaintenance
 * changes that shared PfmInfo, so later reads of isInMaintenance and pfmStatus change with it.
 */
package app.ui

data class PfmFeatures(@JvmField val context: PfmContext = PfmContext(), val services: PfmServices = PfmServices()) : ResponseData(), PfmSource
{
    override val isAggregationEnabled: Boolean
        get() = (context.isAggregationAvailable && services.isAggregationActivated)

    override val isPfmVisible: Boolean
        get() = (context.pfmInfos.state != "hidden")

    override val isInMaintenance: Boolean
        get() = (context.pfmInfos.state == "maintenance")

    override fun setMaintenance()
    {
        context.pfmInfos.state = "maintenance"
    }

    override val isCheckingEnabled: Boolean
        get() = services.isCheckingActivated

    // Always the last 31 days; never null despite the nullable type.
    override val defaultRange: PeriodSelection.PeriodType?
        get() = PeriodSelection.PeriodType.LAST_31_DAYS

    override val isCarbonEstimationEnabled: Boolean
        get() = (services.isCarbonEstimationActivated && isCarbonEstimationAvailable)

    override val isCarbonEstimationAvailable: Boolean
        get() = context.isCarbonEstimationAvailable

    override val categoriesVersionText: String
        get() = context.categoriesVersion.toString()

    override val maintenanceMessage2: String?
        get() = context.pfmInfos.maintenanceMessage

    // Only state "available" yields enabled or disabled; "maintenance", the default "hidden" or
    // any other state yields PFM_HIDDEN, whatever isPfmActivated says.
    override val pfmStatus: AppConfiguration.PfmStatus
        get() = if ((context.pfmInfos.state == "available") && services.isPfmActivated)
        {
            AppConfiguration.PfmStatus.PFM_ENABLED
        }
        else if ((context.pfmInfos.state == "available") && !services.isPfmActivated)
        {
            AppConfiguration.PfmStatus.PFM_DISABLED
        }
        else
        {
            AppConfiguration.PfmStatus.PFM_HIDDEN
        }

    // Always 0; assigned values are dropped.
    override var returnCode: Int
        get() = 0
        set(status)
        {
            // Nothing.
        }
}
