/*
 * Receives a disposable on subscribe, then completion or an error.
 */
package app.ui;

public interface Subscriber {
    void onComplete();

    void onError(Throwable t);

    void onSubscribe(Disposable d);
}
