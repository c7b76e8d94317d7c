/*
 * Turns a stream of ApiResponse items into a stream of ApiResult2 values, so that an upstream
 * error arrives as a failure item instead of an error signal. Each subscription wraps the observer
 * in a ResultObserver, which passes subscription, items and completion straight through.
 */
package app.ui;

import io.reactivex.exceptions.CompositeException;

final class ResultObservable<T> extends Observable<ApiResult2<T>> {
    private final Observable<ApiResponse<T>> source;

    ResultObservable(Observable<ApiResponse<T>> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super ApiResult2<T>> observer) {
        source.subscribe(new ResultObserver<T>(observer));
    }

    static final class ResultObserver<R> implements Observer2<ApiResponse<R>> {
        private final Observer2<? super ApiResult2<R>> downstream;

        ResultObserver(Observer2<? super ApiResult2<R>> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }

        @Override
        public void onNext(ApiResponse<R> response) {
            downstream.onNext(ApiResult2.success(response));
        }

        @Override
        public void onError(Throwable throwable) {
            // The failure item is followed by onComplete, so downstream never receives the
            // original error. If delivering the item throws, that exception goes to onError. If
            // onError also throws, the inner exception goes to the uncaught handler and both are
            // reported as undeliverable.
            try {
                downstream.onNext(ApiResult2.<R>failure(throwable));
            } catch (Throwable t) {
                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    ErrorUtils.uncaughtToHandler(inner);
                    ReactiveUtils.reportUndeliverable(new CompositeException(t, inner));
                }
                return;
            }
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
