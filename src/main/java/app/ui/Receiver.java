/*
 * Receives a disposable on subscribe, then completion or an error.
 */
package app.ui;

public interface Receiver<T> {
    void onComplete();

    void onError(Throwable e);

    void onSubscribe(Disposable d);
}
