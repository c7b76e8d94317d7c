/*
 * Emitter for producers, adding cancellable and disposable hooks to Observer3.
 */
package app.ui;

public interface ObservableEmitter<T> extends Observer3<T> {

    void setCancellable(Cancellable c);

    boolean isDisposed();

    void setDisposable(Disposable d);
}
