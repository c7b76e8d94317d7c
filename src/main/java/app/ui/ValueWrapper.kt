/*
 * Turns any value, null included, into the SuccessResult built by ChainSource.fromValue.
 */
package app.ui

object ValueWrapper : Function1<Any?, ApiResult> {
    override fun invoke(value: Any?): ApiResult = ChainSource.fromValue(value)
}
