/*
 * Folds the entries' latest results in order: the first ErrorResult wins, then any EmptyResult,
 * else a list of each entry's AccountDetails2.
 */
package app.ui

object WidgetMerger : Function1<Array<Any>, ApiResult> {
    override fun invoke(results: Array<Any>): ApiResult =
        if (results.any { it is ErrorResult }) {
            results.filterIsInstance<ErrorResult>().first()
        } else if (results.any { it is EmptyResult }) {
            EmptyResult()
        } else {
            SuccessResult(results.map { ((it as SuccessResult).response as AccountDetails2) })
        }
}
