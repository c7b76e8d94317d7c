/*
 * Callback handed a BaseDialog through its single handleEvent method.
 */
package app.ui;

public interface ResultHandler2 {
    void handleEvent(BaseDialog baseDialog);
}
