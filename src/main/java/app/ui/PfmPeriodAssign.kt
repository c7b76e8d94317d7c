/*
 * Sets the given, possibly null, period range on a successful PfmData response and returns it in a
 * new SuccessResult; other results pass through.
 */
package app.ui

class PfmPeriodAssign(private val pfmPeriodContainer: PeriodRange?) : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult): ApiResult {
        return if (it is SuccessResult) {
            // A SuccessResult here must carry PfmData, since the plain cast throws otherwise.
            val pfmData = it.response as PfmData
            pfmData.pfmPeriodContainer = pfmPeriodContainer
            SuccessResult(pfmData)
        } else it
    }
}
