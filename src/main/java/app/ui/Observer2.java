/*
 * Stream receiver: subscription handle, each value, completion, or error.
 */
package app.ui;

public interface Observer2<T> {

    void onNext(T t);

    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
