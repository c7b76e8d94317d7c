/*
 * Callback that receives a string result and whether it was cancelled.
 */
package app.ui;

public interface ResultCallback {

    public void onResult(String result, boolean cancelled);

}
