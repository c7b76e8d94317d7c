/*
 * A like or dislike choice built from a Reaction, which supplies the icon drawable and its tint
 * color. ChoiceFeedbackCell reads getFeedbackType when the choice is locked to send that
 * reaction's type.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.cm_prod.bad.R;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackCell extends ToggleableItem {
    private final Reaction feedbackType;

    public FeedbackCell(Reaction reaction) {
        super(R.layout.re_molecule_ircc_feedback);
        Intrinsics.checkNotNullParameter(reaction, "");
        this.feedbackType = reaction;
    }

    public final Reaction getFeedbackType() {
        return this.feedbackType;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        ImageView imageView = (ImageView) onCreateView.findViewById(R.id.feedbackIcon);
        // Skipped when the inflated layout has no feedbackIcon view, leaving the choice without an
        // icon.
        if (imageView != null) {
            Context context = onCreateView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "");
            ViewUtils.setImageOrHide(imageView, AppContext.getDrawable(context, this.feedbackType.getDrawableRes()));
            Context context2 = onCreateView.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "");
            // ColorStateList.valueOf gives one color for every state, so the icon keeps the same
            // tint whether pressed, selected or disabled.
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(AppContext.getColor(context2, this.feedbackType.getTint())));
        }
        return onCreateView;
    }
}
