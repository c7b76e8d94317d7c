/*
 * Source that attaches observers of T or any supertype of T.
 */
package app.ui;

public interface ObservableSource<T> {

    void subscribe(Observer2<? super T> observer);
}
