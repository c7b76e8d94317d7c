/*
 * Runs once, at a button row's first pre-draw, after its views are measured. It removes itself,
 * then ties the title's start to the icon when the item has an icon output that fitsWithin
 * accepts. Otherwise, when the item has an image output, it ties the title's start to the chip.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonListener implements ViewTreeObserver.OnPreDrawListener {
    private SpidItem item;
    private ConstraintLayout layout;
    private ButtonRow owner;

    ButtonListener(ConstraintLayout layout, SpidItem item, ButtonRow owner) {
        this.layout = layout;
        this.item = item;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver observer = this.layout.getViewTreeObserver();
        if (observer != null)
            observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) this);
        View icon = this.layout.findViewById(androidx.loader.R.id.icon);
        TextView title = (TextView) this.layout.findViewById(androidx.loader.R.id.title);
        boolean ret = true;
        // Boolean.TRUE.equals treats a null from hasIcon, which means the item has no outputs
        // list, as false.
        if (this.item != null && Boolean.TRUE.equals(this.owner.hasIcon(this.item))) {
            if (this.owner.fitsWithin(icon, title)) {
                this.owner.linkIconToTitle(this.layout);
                // Returning false cancels this frame, so the new constraints are laid out before
                // anything draws.
                return false;
            }
        }
        if (this.item == null || !Boolean.TRUE.equals(this.owner.hasImage(this.item))) {
            return ret;
        }
        this.owner.linkChipToTitle(this.layout);
        return false;
    }
}
