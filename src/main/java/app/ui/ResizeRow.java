/*
 * Binds confirmation rows by registering a ResizeListener on each bind, provided the view's tree
 * observer is still alive; the listener removes itself once it finds its fragment.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ResizeRow extends LayoutViewRule {

    public ResizeRow() {
        super(SpidLayouts.INSTANCE.getConfirmationLayouts());
    }

    @Override
    public void onBind(View view, SpidItem item) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (!observer.isAlive()) {
            observer = null;
        }
        if (observer != null) {
            observer.addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) new ResizeListener(view));
        }
    }
}
