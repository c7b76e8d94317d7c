/*
 * Simple list row with a title, a subtitle and an optional icon, which shows a chevron and a
 * pressable background when clickable. createView has the base class inflate the row, colors the
 * subtitle with any stored amount, shows the icon if one is set, and applies the chevron and
 * background from the view's clickable state. setClickable and setOnClickListener2 keep the
 * chevron in step after the view exists.
 */
package app.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;

public final class TextItem4 extends ListItem2 {
    private Integer iconRes;
    private Money primaryText;
    private SignedNumber secondaryText;
    private boolean pending = false;

    public TextItem4(CharSequence primaryText, CharSequence secondaryText) {
        super(primaryText, secondaryText, R.layout.molecule_generic_simple);
    }

    /**
     * Forward primaryText without secondaryText
     */
    public TextItem4(CharSequence primaryText) {
        this(primaryText, null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewgroup) {

        View createView = super.createView(inflater, viewgroup);

        // Both values are written to the same subtitle view, with secondaryText applied after
        // primaryText.
        if (this.primaryText != null || this.secondaryText != null) {
            View findViewById = createView.findViewById(getSubtitleViewId());
            // A subtitle that is not a BadTextView is left as the base class set it.
            if (findViewById instanceof BadTextView) {
                if (this.primaryText != null) {
                    ((BadTextView) findViewById).colorTextView(this.primaryText, null);
                }
                if (this.secondaryText != null) {
                    ((BadTextView) findViewById).colorTextView(this.secondaryText, null);
                }
            }
        }

        if (this.iconRes != null) {
            ImageView imageView = (ImageView) createView.findViewById(getIconViewId());
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(this.iconRes);
            // Color 0 is fully transparent, so the drawable shows in its own colors.
            imageView.setColorFilter(0);
        }

        // Both helpers read getView(), so they take effect only if the base class has stored the
        // created view.
        updateChevron(createView.isClickable());
        applyBackground(createView.isClickable());

        return createView;
    }

    /**
     * bg selector
     */
    protected void applyBackground(boolean clickable) {
        View view = getView();
        // Non-clickable rows keep their current background; clickable ones get the theme's
        // selectable background as press feedback.
        if (view != null && clickable) {
            TypedValue value = new TypedValue();
            getView().getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            getView().setBackgroundResource(value.resourceId);
        }
    }

    /**
     * update click icon.
     */
    private void updateChevron(boolean clickable) {
        // Layouts without a technical_chevron view are skipped.
        if (getView() != null && getView().findViewById(R.id.technical_chevron) != null) {
            getView().findViewById(R.id.technical_chevron).setVisibility(clickable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        updateChevron(clickable);
    }

    @Override
    public void setOnClickListener2(View.OnClickListener onClickListener) {
        super.setOnClickListener2(onClickListener);
        // Setting a listener marks the row clickable, which also shows the chevron.
        setClickable(true);
    }

    @Override
    public int getTitleViewId() {
        return androidx.loader.R.id.title;
    }

    @Override
    public int getSubtitleViewId() {
        return androidx.loader.R.id.text;
    }

    @Override
    public int getIconViewId() {
        return androidx.loader.R.id.icon;
    }
}
