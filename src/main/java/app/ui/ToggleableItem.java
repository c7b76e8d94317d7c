/*
 * List item base that keeps an enabled flag, true by default, and mirrors it on its view: full
 * opacity when enabled and half opacity when disabled.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public class ToggleableItem extends ListItem3 {
    private boolean enabled = true;

    public ToggleableItem(final int n) {
        super(n);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // Before the view exists getItemView returns null, so only the field changes here, and
        // onCreateView applies the flag later.
        final View itemView = this.getItemView();
        if (itemView != null) {
            itemView.setEnabled(enabled);
        }
        if (enabled) {
            final View itemView2 = this.getItemView();
            if (itemView2 != null) {
                itemView2.setAlpha(1.0f);
            }
        }
        else {
            final View itemView3 = this.getItemView();
            if (itemView3 != null) {
                itemView3.setAlpha(0.5f);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        float alpha;
        // Reads the stored flag, so a state set before the view was created still shows with the
        // right opacity.
        if (this.isEnabled()) {
            alpha = 1.0f;
        }
        else {
            alpha = 0.5f;
        }
        onCreateView.setAlpha(alpha);
        return onCreateView;
    }
}
