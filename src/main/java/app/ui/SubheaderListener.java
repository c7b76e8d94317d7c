package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class SubheaderListener implements ViewTreeObserver.OnPreDrawListener {
    private float ratio;
    private View row;
    private ViewGroup group;
    private TextView title;
    private TextView amount;
    private TextView subtitle;
    private TextView subtitleAmount;

    SubheaderListener(ViewGroup group1, View row1, TextView title1, TextView subtitle1, TextView amount1, TextView subtitleAmount1,
            float ratio1) {
        group = group1;
        row = row1;
        title = title1;
        subtitle = subtitle1;
        amount = amount1;
        subtitleAmount = subtitleAmount1;
        ratio = ratio1;
    }

    @Override
    public boolean onPreDraw() {
        // This listener stays registered until the width is known: at zero width it lets the draw
        // proceed and runs again on a later pre-draw, then removes itself.
        if (group.getWidth() == 0)
            return true;
        group.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) this);
        (new TextColumnLayout((ViewGroup) row.findViewById(R.id.subheader_body))).layoutFourViews(this.title, subtitle, amount,
                subtitleAmount, ratio);
        // The width is known here, so the four texts are laid out in the body using the ratio
        // chosen at bind.
        return true;
    }
}
