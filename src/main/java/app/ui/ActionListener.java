/*
 * Callback for a chosen UI action or a changed point of interest.
 */
package app.ui;

public interface ActionListener {

    void onAction(Action action);

    void onItemChanged(PointOfInterest point);

    enum Action {
        BACK,
        LOCK,
        UNLOCK,
        SETTINGS,
        NONE
    }

}
