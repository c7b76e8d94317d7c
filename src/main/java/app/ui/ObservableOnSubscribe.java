/*
 * Run on subscription to push values into an emitter; may throw.
 */
package app.ui;

public interface ObservableOnSubscribe<T> {

    void subscribe(ObservableEmitter<T> e) throws Exception;
}
