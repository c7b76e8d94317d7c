/*
 * Hands each error to ViewUtils.ImageAsset.info; processChain runs it from doOnError.
 */
package app.ui

object ErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        ViewUtils.ImageAsset.info(error)
    }
}
