/*
 * Callback contract for receiving values, an error, or completion.
 */
package app.ui;

public interface Observer3<T> {
    void onComplete();

    void onError(Throwable e);

    void onNext(T value);
}
