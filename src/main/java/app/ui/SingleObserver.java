/*
 * Observer of a single result, with a disposable handle and an error path.
 */
package app.ui;

public interface SingleObserver<T> {

    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
