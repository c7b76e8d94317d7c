/*
 * Listener with separate attach and detach callbacks, each receiving the BaseDialog involved.
 */
package app.ui;

public interface StateListener {
    void onAttach(BaseDialog baseDialog);

    void onDetach(BaseDialog baseDialog);
}
