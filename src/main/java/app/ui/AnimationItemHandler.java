/*
 * Plays a loader animation on the confirmation layouts when the image field names one of two
 * loader drawables. The drawable chooses between the primary and secondary theme attribute.
 * Whether the item uses the contrast confirmation layout chooses the contrast variant of that
 * attribute. ThemeHelper resolves the chosen attribute against the view's theme, and the result is
 * shown in the image view, made visible, and started after 200 ms.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import java.util.concurrent.TimeUnit;

import com.airbnb.lottie.LottieAnimationView;
import com.cm_prod.bad.R;

import kotlin.jvm.internal.Intrinsics;



public final class AnimationItemHandler extends LayoutIdBinder {

    public AnimationItemHandler() {
        super(SpidLayouts.INSTANCE.getConfirmationLayouts());
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        if (field.isAtPosition(R.id.image)) {
            Integer anim = null;
            if (field.isImage(R.drawable.cn_loader)) {
                // A null item gives a null flag, which is not TRUE, so the plain attribute is
                // chosen; the same holds in the secondary branch.
                Boolean contrast = (spidItem != null ? Boolean.valueOf(spidItem.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation_contrast)) : null);
                anim = Intrinsics.areEqual(contrast, Boolean.TRUE) ? Integer.valueOf(R.styleable.ThemeAttrs_primaryLoaderAnimationContrast) : Integer.valueOf(R.styleable.ThemeAttrs_primaryLoaderAnimation);
            } else if (field.isImage(R.drawable.ps_contract_loader)) {
                Boolean contrast = (spidItem != null ? Boolean.valueOf(spidItem.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation_contrast)) : null);
                anim = Intrinsics.areEqual(contrast, Boolean.TRUE)  ? Integer.valueOf(R.styleable.ThemeAttrs_secondaryLoaderAnimationContrast) : Integer.valueOf(R.styleable.ThemeAttrs_secondaryLoaderAnimation);
            }

            if (anim != null) {
                Context context = view.getContext();
                // The styleable index is turned into the value handed to setAnimation through the
                // view's own context, so the result follows the theme the view is inflated with.
                anim = ThemeHelper.getBoolAttr(context, anim);
                LottieAnimationView animationView = view.findViewById(R.id.image);
                if (animationView != null) {
                    animationView.setAnimation(anim);
                    ShapeData.Companion.setVisible(animationView, true);
                    RectangleShape.Companion.startDelayed(animationView, 200L, TimeUnit.MILLISECONDS);
                }
                // The field counts as handled even when no image view is found. Image fields
                // naming any other drawable leave anim null and return false.
                return true;
            }
        }
        return false;
    }
}
