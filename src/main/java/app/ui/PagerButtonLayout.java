/*
 * LinearLayout that adds a ripple, through PdfLauncher.ViewHelper.applyRipple, to each child with
 * the previous_IV or next_IV id. Other children are left as they are.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PagerButtonLayout extends LinearLayout {
    public PagerButtonLayout(Context context) {
        super(context);
    }

    public PagerButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View baseView) {
        super.onViewAdded(baseView);
        // The id is checked only when the child is added, so a child whose id is set after addView
        // gets no ripple.
        if (com.cm_prod.bad.R.id.previous_IV == baseView.getId() || com.cm_prod.bad.R.id.next_IV == baseView.getId()) {
            PdfLauncher.ViewHelper.applyRipple(baseView);
        }
    }
}
