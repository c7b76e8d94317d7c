/*
 * Base row view that updates a chevron and a divider on each bind. It also makes an optional inner
 * clickable area forward taps to the row itself. Only then does it call CheckableItemView3.bind.
 * Both views are looked up by id in setContentView. When the layout lacks them, the fields stay
 * null and bind skips those steps. Subclasses can turn off the chevron step through
 * shouldShowChevron.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

abstract public class BaseItemView extends CheckableItemView3 {
    public View divider;
    public ImageView chevron;

    public BaseItemView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public BaseItemView(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Both lookups rerun on every setContentView, so the fields follow the current layout and
        // are null if it lacks these ids.
        this.chevron = (ImageView) findViewById(com.cm_prod.bad.R.id.technical_chevron);
        this.divider = findViewById(com.cm_prod.bad.R.id.lisa_divider);
    }

    /**
     * Falls back to the row itself when the layout has no root_clickable_content view. Bind treats
     * that case as having no inner clickable area.
     */
    protected View getClickableRoot() {
        View v = findViewById(com.cm_prod.bad.R.id.root_clickable_content);
        if (v == null) {
            v = this;
        }

        return v;
    }

    @Override
    public void bind(final PagingItem item, final PagingItem previousItem, final PagingItem nextItem, final ItemViewHolder holder, final BindContext bindContext) {
        if (shouldShowChevron()) {
            ImageView chevronView = this.chevron;
            if (chevronView != null) {
                // The chevron shows only for a selected item.
                int visibility = item.isSelected() ? View.VISIBLE : View.GONE;
                chevronView.setVisibility(visibility);
            }
        }

        View dividerView = this.divider;
        if (dividerView != null) {
            boolean nextIsSpecialType;
            // A next row whose view type is -1500 always suppresses the divider under this row.
            if (nextItem != null && nextItem.getViewType() == -1500) {
                nextIsSpecialType = true;
            } else {
                nextIsSpecialType = false;
            }

            // The divider is only shown between two items that both allow it
            boolean showDivider;
            // For example, a visible item followed by an enabled item of another type, with the
            // flag off, shows the divider. A last row, with nextItem null, never shows one, and
            // neither does any row while FeatureFlags.isEnabledFlag() is true.
            if (!nextIsSpecialType && item.resolveVisible() && nextItem != null && nextItem.isEnabled() && !FeatureFlags.isEnabledFlag()) {
                showDivider = true;
            } else {
                showDivider = false;
            }

            // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the divider's space, so
            // the row's height does not change when it is hidden.
            byte dividerVisibility;
            if (showDivider) {
                dividerVisibility = 0;
            } else {
                dividerVisibility = 4;
            }

            dividerView.setVisibility(dividerVisibility);
        }

        // Only an inner clickable area is wired here. When the row itself is the root, its own
        // click handling is left as it was.
        if (!this.getClickableRoot().equals(this)) {
            this.getClickableRoot().setFocusable(item.isSelected());
            this.getClickableRoot().setClickable(item.isSelected());
            // On a selected row, inner taps go through performClick on the row, so the row's own
            // click listener fires. An unselected row has this listener removed.
            if (item.isSelected()) {
                final BaseItemView self = this;
                this.getClickableRoot().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        self.performClick();
                    }
                });
            } else {
                this.getClickableRoot().setOnClickListener((OnClickListener) null);
            }
        }
        super.bind(item, previousItem, nextItem, holder, bindContext);
    }

    /**
     * Overridable hook. Returning false leaves the chevron's visibility untouched by bind.
     */
    protected boolean shouldShowChevron() {
        return true;
    }

    /**
     * Rows on this base report themselves as non-checkable unless a subclass overrides this.
     */
    @Override
    public boolean isCheckableItem() {
        return false;
    }
}
