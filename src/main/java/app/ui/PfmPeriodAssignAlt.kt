/*
 * Stores the given, possibly null, period range on a successful PfmData response and returns that
 * data in a new SuccessResult; other results are returned as is.
 */
package app.ui

class PfmPeriodAssignAlt(private val pfmPeriodContainer: PeriodRange?) : (ApiResult) -> ApiResult {

    override fun invoke(response: ApiResult): ApiResult {
        return if (response is SuccessResult) {
            // Precondition: a SuccessResult here must carry PfmData, because the plain cast throws
            // for any other type.
            val pfmData = response.response as PfmData
            pfmData.pfmPeriodContainer = pfmPeriodContainer
            SuccessResult(pfmData)
        } else response
    }
}
