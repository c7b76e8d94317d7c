/*
 * Returns true only for EmptyResult and ErrorResult, and false for every other result kind.
 */
package app.ui

internal object IsTerminalResult : Function1<ApiResult, Boolean> {
    override fun invoke(result: ApiResult): Boolean {

        return (
                (result is EmptyResult)
                        ||
                        (result is ErrorResult)
                )
    }
}
