/*
 * Binds an action to the inline action slot of the confirmation layouts, showing its title and
 * icon. applyAction returns true only for actions positioned at the inline action id and false for
 * all others, so the return value tells whether this binder handled the action.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.util.Arrays;

public final class InlineActionBinder
extends LayoutActionRule {
    public InlineActionBinder() {
        super(InlineActionBinder.copyLayouts());
    }

    /**
     * Arrays.copyOf gives the base class its own array, so later writes to the shared confirmation
     * layout array cannot change this binder's list.
     */
    private static final int[] copyLayouts() {
        int[] nArray = SpidLayouts.INSTANCE.getConfirmationLayouts();
        return Arrays.copyOf(nArray, nArray.length);
    }

    @Override
    public boolean applyAction(SpidItem spidItem, View view, ActionItem2 actionItem2) {
        boolean bl;
        Intrinsics.checkNotNullParameter((Object)spidItem, "");
        Intrinsics.checkNotNullParameter((Object)view, "");
        Intrinsics.checkNotNullParameter((Object)actionItem2, "");
        // Actions at any other position return false without touching the view.
        if (actionItem2.isAtPosition(R.id.inline_action)) {
            bl = true;
            String string = actionItem2.getTitle();
            // A null title skips this block, and the container is made visible only here, so an
            // action with an icon but no title shows just the icon view.
            if (string != null) {
                View inlineAction = view.findViewById(R.id.inline_action);
                if (inlineAction != null) {
                    Intrinsics.checkNotNullExpressionValue((Object)inlineAction, "");
                    ShapeData.setVisible(inlineAction, true);
                }
                TextView textView = (TextView)view.findViewById(R.id.inline_action_title);
                if (textView != null) {
                    Intrinsics.checkNotNullExpressionValue((Object)textView, "");
                    ShapeData.setTextOrHide(textView, (CharSequence)string);
                }
            }
            String icon = actionItem2.getIcon();
            if (icon != null) {
                AttributeImageView attributeImageView = (AttributeImageView)view.findViewById(R.id.inline_action_icon);
                if (attributeImageView != null) {
                    Intrinsics.checkNotNullExpressionValue((Object)attributeImageView, "");
                    ShapeData.setVisible((View)attributeImageView, true);
                    SpidViewMapper spidViewMapper = SpidViewMapper.INSTANCE;
                    ImageView imageView = (ImageView)attributeImageView;
                    // The tint comes from the item's template color resolved against the view's
                    // context; with no template, null is what loadImage receives as the tint.
                    SpidItem.ItemTemplate itemTemplate = spidItem.getTemplate();
                    Integer n;
                    if (itemTemplate != null) {
                        Context context = attributeImageView.getContext();
                        Intrinsics.checkNotNullExpressionValue((Object)context, "");
                        n = itemTemplate.getColor(context);
                    } else {
                        n = null;
                    }
                    spidViewMapper.loadImage(imageView, icon, n);
                }
            }
            return bl;
        }
        bl = false;
        return bl;
    }
}
