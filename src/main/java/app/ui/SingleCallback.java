/*
 * Receives one outcome: either a success value or an error.
 */
package app.ui;

public interface SingleCallback<T> {

    void onSuccess(T t);

    void onError(Throwable e);
}
