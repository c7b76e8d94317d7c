package app.ui

import app.ui.agB
import app.ui.agy

object ErrorRecovery : Function1<Throwable, agB<out ApiResult>> {
    /**
     * The error becomes an ErrorResult passed to agy.auX, and is not rethrown.
     */
    override fun invoke(error: Throwable): agB<out ApiResult> {
        return agy.auX(ChainSource.fromError(error))
    }
}
