/*
 * Declares one callback method that is handed a SpidView.
 */
package app.ui;

public interface ItemCallback {
    public void onPageLoaded(SpidView spidView);
}
