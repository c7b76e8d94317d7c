package app.ui

import io.reactivex.ObservableSource
import app.ui.agy

object ErrorRecovery : Function1<Throwable, ObservableSource<out ApiResult>> {
    /**
     * The error becomes an ErrorResult passed to agy.auX, and is not rethrown.
     */
    override fun invoke(error: Throwable): ObservableSource<out ApiResult> {
        return agy.auX(ChainSource.fromError(error))
    }
}
