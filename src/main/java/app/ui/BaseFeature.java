/*
 * A RecyclerFragment base whose updateEmptyState reports false unless a subclass overrides it.
 */
package app.ui;

public abstract class BaseFeature extends RecyclerFragment {
    protected boolean updateEmptyState() {
        return false;
    }
}
