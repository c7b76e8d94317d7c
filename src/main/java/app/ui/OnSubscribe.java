/*
 * Single-method hook invoked with the subscriber to start a subscription.
 */
package app.ui;

public interface OnSubscribe {
    void subscribe(Subscriber sub);
}
