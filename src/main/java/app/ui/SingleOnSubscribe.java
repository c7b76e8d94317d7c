/*
 * Reports one result or error through the callback; may throw.
 */
package app.ui;

public interface SingleOnSubscribe<T> {
    void subscribe(SingleCallback<T> emitter) throws Exception;
}
