/*
 * A transaction row that shows two category chips. The origin chip shows the bound transaction's
 * own category, and the target chip shows the category passed in at construction. The constructor
 * inflates a ViewStub and caches the text, icon and icon-holder views of both chips. bindData
 * fills them after the base class has bound the row. Each chip's icon holder gets a flat
 * background in the category's start color, with partly rounded corners.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.cm_prod.bad.R;

public final class CategoryChipsView extends CarbonTransactionRow {
    /**
     * Category for the target chip and may be null. When it is null, that chip's label is cleared
     * and its icon and background are left as they are.
     */
    private final Category item;
    private TextView originText;
    private TextView targetText;
    private ImageView originIcon;
    private ImageView targetIcon;
    private final ViewStub chipStub;
    private ViewGroup originChip;
    private ViewGroup targetChip;
    private ViewGroup originIconHolder;
    private ViewGroup targetIconHolder;

    public CategoryChipsView(Context context, @LayoutRes int layoutId, Category item) {
        super(context, layoutId, false, false, false, false);
        // Fails at once on a null context.
        Intrinsics.checkNotNullParameter(context, "");

        View stubView = this.findViewById(R.id.pfm_category_chips);
        Intrinsics.checkNotNullExpressionValue(stubView, "");
        chipStub = (ViewStub) stubView;

        // Inflated here, before the chip views are looked up in the row below.
        chipStub.inflate();

        this.item = item;

        View view = this.findViewById(R.id.chip_origin);
        Intrinsics.checkNotNullExpressionValue(view, "");
        originChip = (ViewGroup) view;

        // Both chips use the same child ids, so each lookup is scoped to its own chip rather than
        // to the whole row.
        View holder = originChip.findViewById(R.id.holder_icon);
        Intrinsics.checkNotNullExpressionValue(holder, "");
        originIconHolder = (ViewGroup) holder;

        view = originChip.findViewById(androidx.loader.R.id.text);
        Intrinsics.checkNotNullExpressionValue(view, "");
        originText = (TextView) view;

        view = originChip.findViewById(androidx.loader.R.id.icon);
        Intrinsics.checkNotNullExpressionValue(view, "");
        originIcon = (ImageView) view;

        view = this.findViewById(R.id.chip_target);
        Intrinsics.checkNotNullExpressionValue(view, "");
        targetChip = (ViewGroup) view;

        holder = targetChip.findViewById(R.id.holder_icon);
        Intrinsics.checkNotNullExpressionValue(holder, "");
        targetIconHolder = (ViewGroup) holder;

        view = targetChip.findViewById(androidx.loader.R.id.text);
        Intrinsics.checkNotNullExpressionValue(view, "");
        targetText = (TextView) view;

        view = targetChip.findViewById(androidx.loader.R.id.icon);
        Intrinsics.checkNotNullExpressionValue(view, "");
        targetIcon = (ImageView) view;
    }

    @Override
    public void bindData(@Nullable Object data, PagingItem pagingItem) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        // The base class binds first; the operation is read only afterwards.
        super.bindData(data, pagingItem);

        // The bound operation must be a CarbonTransaction. Null fails the check and any other
        // type fails the cast.
        Operation current = getOperation();
        Intrinsics.checkNotNull(current);
        CarbonTransaction operation = (CarbonTransaction) current;

        // The subtitle is hidden on every bind.
        ViewUtils.setVisible(findViewById(R.id.subtitle), false);

        TextView label = originText;
        Category labelCategory = operation.getCategory();
        // A null category sets null text, which clears the label instead of keeping text from an
        // earlier bind.
        label.setText((CharSequence) (labelCategory != null ? labelCategory.getLabel() : null));

        label = targetText;
        labelCategory = this.item;
        label.setText((CharSequence) (labelCategory != null ? labelCategory.getLabel() : null));

        // Color and icon are applied only for a non-null category. Otherwise the holder keeps its
        // previous background and the icon keeps its previous image.
        Category category = this.item;
        if (category != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "");
            int startColor = category.getStartColor(context);

            this.applyGradientBackground(targetIconHolder, startColor);
        }

        category = this.item;
        if (category != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "");
            int iconRes = category.getIconRes(context);

            this.targetIcon.setImageResource(iconRes);
        }

        category = operation.getCategory();
        if (category != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "");
            int startColor = category.getStartColor(context);

            this.applyGradientBackground(originIconHolder, startColor);
        }

        category = operation.getCategory();
        if (category != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "");
            int iconRes = category.getIconRes(context);

            this.originIcon.setImageResource(iconRes);
        }

    }

    private final void applyGradientBackground(ViewGroup view, int color) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        // Giving both gradient ends the same color produces a flat fill.
        int[] colors = new int[]{color, color};
        GradientDrawable drawable = new GradientDrawable(orientation, colors);

        // getDimension returns the radius in pixels.
        float radius = view.getContext().getResources().getDimension(R.dimen.category_chips_view);
        // Only the left corners are rounded
        float[] radii = new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};

        // The radii array holds x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners.
        drawable.setCornerRadii(radii);

        view.setBackground((Drawable) drawable);
    }
}
