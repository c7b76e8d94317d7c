package app.ui

import io.reactivex.ObservableSource
import io.reactivex.Observable

object ErrorRecovery : Function1<Throwable, ObservableSource<out ApiResult>> {
    /**
     * The error becomes an ErrorResult passed to Observable.just, and is not rethrown.
     */
    override fun invoke(error: Throwable): ObservableSource<out ApiResult> {
        return Observable.just(ChainSource.fromError(error))
    }
}
