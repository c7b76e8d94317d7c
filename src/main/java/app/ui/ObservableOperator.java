/*
 * Turns an upstream Observable into a source of downstream values.
 */
package app.ui;

public interface ObservableOperator<Upstream, Downstream> {

    ObservableSource<Downstream> apply(Observable<Upstream> upstream);
}
