/*
 * Shows a category row. The constructor looks up the icon, title and subtitle views, sets the
 * subtitle text and makes the title bold. bindData then copies the bound Category's label into the
 * title and sets the icon only when showIcon is true.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryCellView extends BaseItemView {
    private final ImageView iconView;
    private final boolean showIcon;
    private final TextView textView;
    private final TextView titleView;

    /**
     * showIcon decides whether bindData loads an icon. The subtitle shows only for the -5502 variant and
     * always reads the fixed label set here.
     */
    public CategoryCellView(Context context, int viewType, boolean showIcon) {
        super(context, com.cm_prod.bad.R.layout.re_molecule_pfm_category_cell);
        // Each lookup passes through a non-null check, so a layout missing one of these ids fails
        // here, before the cast.
        Intrinsics.checkNotNullParameter(context, "");
        this.showIcon = showIcon;
        View findViewById = findViewById(androidx.loader.R.id.icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        this.iconView = (ImageView) findViewById;
        View title = findViewById(androidx.loader.R.id.title);
        Intrinsics.checkNotNullExpressionValue(title, "");
        this.titleView = (TextView) title;
        View text = findViewById(androidx.loader.R.id.text);
        Intrinsics.checkNotNullExpressionValue(text, "");
        TextView textView = (TextView) text;
        this.textView = textView;
        textView.setText("Catégorie d'origine");
        // Subtitle visibility is decided once, here; bindData never changes it.
        ShapeData.setVisible((View) this.textView, viewType == -5502);
        this.titleView.setTextAppearance(com.cm_prod.bad.R.style.TCAV3_Body_Bold);
    }

    @Override // app.ui.BaseItemView
    public void bindData(Object item, PagingItem pagingItem) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        // item must be a non-null Category; a null fails checkNotNull and any other type fails the
        // cast.
        Intrinsics.checkNotNull(item);
        Category category = (Category) item;
        this.titleView.setText(category.getLabel());
        // With showIcon false, the icon view keeps whatever the layout inflated.
        if (this.showIcon) {
            CategoryViewsKt.setCategoryIcon(this.iconView, category);
        }
    }
}
