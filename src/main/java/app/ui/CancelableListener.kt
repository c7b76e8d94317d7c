package app.ui

import io.reactivex.disposables.Disposable

/**
 * A stream listener that also receives the subscription of the stream it listens to, so it can
 * cancel it. [StreamCache] hands the subscription over through [setDisposable].
 */
interface CancelableListener : ResultCallback2 {

    /** Handles a result of the stream; [onResult] routes every result here. */
    fun route(key: StreamKey, result: ApiResult) {}

    override fun onResult(key: StreamKey, result: ApiResult) = route(key, result)

    /** Keeps the subscription of the stream. */
    fun bindDisposable(disposable: Disposable?) {}

    fun onSubscribe(disposable: Disposable) = bindDisposable(disposable)

    fun setDisposable(disposable: Disposable?) {
        if (disposable != null) onSubscribe(disposable)
    }
}
