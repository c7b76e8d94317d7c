/*
 * Styles a colored detail card from a SpidItem's properties_2 theme and color strings, each
 * matched to its enum by case-insensitive name and replaced by a default when absent or unknown.
 * onBind resolves both values and derives the accent color. It then hands the card to
 * applyCardStyle for stroke and background and to applyAmountColor for the title, icon and amount
 * tint. The card view lookup is null-checked, so the layout given to the base class has to contain
 * it.
 */
package app.ui;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;
import com.google.android.material.card.MaterialCardView;

public final class ColoredCardItem
extends LayoutViewRule {
    public ColoredCardItem() {
        super(R.layout.spid_item_detail_card_colored);
    }

    @Override
    public void onBind(View view, SpidItem spidItem) {
        Properties2.ColorName colorName;
        Properties2.Theme theme;
        Intrinsics.checkNotNullParameter((Object)view, "");
        // A null item leaves the view exactly as inflated.
        if (spidItem == null) {
            return;
        }
        Properties2 properties2 = spidItem.getProperties_2();
        if (properties2 != null) {
            String string = properties2.getTheme();
            if (string != null) {
                Properties2.Theme matchedTheme = null;
                // Compares against every Theme constant ignoring case, so "fill" or "Fill" both
                // pick FILL; when properties_2, its theme string or a match is missing, OUTLINE is
                // used.
                for (Properties2.Theme candidate : Properties2.Theme.values()) {
                    if (StringsKt.equals(candidate.name(), string, true)) {
                        matchedTheme = candidate;
                        break;
                    }
                }
                theme = matchedTheme != null ? matchedTheme : Properties2.Theme.OUTLINE;
            } else {
                theme = Properties2.Theme.OUTLINE;
            }
        } else {
            theme = Properties2.Theme.OUTLINE;
        }
        Properties2 properties22 = spidItem.getProperties_2();
        if (properties22 != null) {
            String color = properties22.getColor();
            if (color != null) {
                Properties2.ColorName matchedColor = null;
                // Same lookup for the color: "color_1" picks COLOR_1, and any missing or unmatched
                // value also falls back to COLOR_1.
                for (Properties2.ColorName candidate : Properties2.ColorName.values()) {
                    if (StringsKt.equals(candidate.name(), color, true)) {
                        matchedColor = candidate;
                        break;
                    }
                }
                colorName = matchedColor != null ? matchedColor : Properties2.ColorName.COLOR_1;
            } else {
                colorName = Properties2.ColorName.COLOR_1;
            }
        } else {
            colorName = Properties2.ColorName.COLOR_1;
        }
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue((Object)context, "");
        int accentColor = colorName.getAccentColor(context);
        // The amount output may be null, in which case null is what applyAmountColor hands to
        // Money.parse.
        OutputField outputField = spidItem.findOutput(R.id.amount);
        MaterialCardView materialCardView = (MaterialCardView)view.findViewById(R.id.card);
        Intrinsics.checkNotNullExpressionValue((Object)materialCardView, "");
        this.applyCardStyle(materialCardView, theme, colorName);
        this.applyAmountColor(materialCardView, outputField, accentColor);
    }

    /**
     * OUTLINE draws the stroke in the chosen accent over DEFAULT's light background; FILL swaps
     * roles, using DEFAULT's accent for the stroke and the chosen color's light shade for the
     * background. Any other theme leaves stroke and background as the layout set them.
     */
    private final void applyCardStyle(MaterialCardView materialCardView, Properties2.Theme theme, Properties2.ColorName colorName) {
        switch (theme) {
            case OUTLINE: {
                Context context = materialCardView.getContext();
                Intrinsics.checkNotNullExpressionValue((Object)context, "");
                materialCardView.setStrokeColor(colorName.getAccentColor(context));
                Properties2.ColorName defaultColor = Properties2.ColorName.DEFAULT;
                Context context2 = materialCardView.getContext();
                Intrinsics.checkNotNullExpressionValue((Object)context2, "");
                materialCardView.setCardBackgroundColor(defaultColor.getLightColor(context2));
                break;
            }
            case FILL: {
                Properties2.ColorName defaultColor = Properties2.ColorName.DEFAULT;
                Context context3 = materialCardView.getContext();
                Intrinsics.checkNotNullExpressionValue((Object)context3, "");
                materialCardView.setStrokeColor(defaultColor.getAccentColor(context3));
                Context context4 = materialCardView.getContext();
                Intrinsics.checkNotNullExpressionValue((Object)context4, "");
                materialCardView.setCardBackgroundColor(colorName.getLightColor(context4));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tints the title text and icon with the accent only when those views exist, and colors the
     * amount text only when its value parses to Money that is positive, so zero, negative or
     * unparsable amounts keep their layout color.
     */
    private final void applyAmountColor(MaterialCardView materialCardView, OutputField outputField, int n) {
        TextView textView = (TextView)materialCardView.findViewById(androidx.loader.R.id.title);
        if (textView != null) {
            textView.setTextColor(n);
        }
        ImageView imageView = (ImageView)materialCardView.findViewById(androidx.loader.R.id.icon);
        if (imageView != null) {
            imageView.setColorFilter(n);
        }
        Money money = Money.parse(outputField != null ? outputField.getValue() : null);
        if (money != null && money.isPositive()) {
            ((TextView)materialCardView.findViewById(R.id.amount)).setTextColor(n);
        }
    }
}
