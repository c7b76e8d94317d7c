/*
 * Fills only the null fields of the given settings from a fetched AnalysisSettings response, then
 * saves them; non-success results pass through unchanged. Example: settings with only checking set
 * take their period and carbon values from the response. If the response is not AnalysisSettings,
 * the nulls stay and the settings are still saved. The settings object passed in is mutated.
 */
package app.ui

import io.reactivex.Observable

internal class SettingsMergeFunction(private val settings: AnalysisSettings) : (ApiResult) -> Observable<out ApiResult> {
    override fun invoke(result: ApiResult) = if (result is SuccessResult) {
        val pair = result.response as? AnalysisSettings
        if (settings.isCheckingActivated == null) {
            settings.isCheckingActivated = pair?.isCheckingActivated
        }
        if (settings.analysisPeriod == null) {
            settings.analysisPeriod = pair?.analysisPeriod
        }
        if (settings.isCarbonEstimationActivated == null) {
            settings.isCarbonEstimationActivated = pair?.isCarbonEstimationActivated
        }
        PfmRepository().saveSettings(settings)
    } else {
        Observable.just(result)
    }
}
