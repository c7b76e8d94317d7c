/*
 * Binds every field of the comparison layouts by delegating it to the rating layout in the view,
 * returning whether that layout accepted the field.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;

public final class ComparisonItemHandler extends LayoutIdBinder {

    public ComparisonItemHandler() {
        super(SpidLayouts.INSTANCE.getComparisonLayouts());
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        RatingLayout ratingLayout = view.findViewById(R.id.comparison_VG);
        return ratingLayout.bindItem(field);
    }
}
