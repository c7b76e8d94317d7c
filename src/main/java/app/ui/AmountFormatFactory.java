/*
 * Builds a ColoredAmountItem from format tokens and turns one back into key/value pairs under the
 * "AMOUNT_FORMAT" key. parseAmountFormat picks the subclass from a "SIGNED" or "UNSIGNED" token
 * and the color from any other token matched against the ColorMode names. toKeyValues writes the
 * item back out, and the two getters give FormatFactory the key and the item class.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class AmountFormatFactory extends FormatFactory<ColoredAmountItem> {
    private final String FORMAT_KEY = "AMOUNT_FORMAT";
    private final Class<ColoredAmountItem> formatClass = ColoredAmountItem.class;

    /**
     * Later tokens win. A second scheme token replaces the first, and each non-scheme token
     * overwrites the chosen color, even with null when it matches no mode. For example ["SIGNED",
     * "PRIMARY", "xyz"] ends with no color, so it yields a SignedAmountFormat in PRIMARY.
     */
    public ColoredAmountItem parseAmountFormat(final List<String> parts) {
        Intrinsics.checkNotNullParameter(parts, "");
        String scheme = "";
        final Ref.ObjectRef colorMode = new Ref.ObjectRef();
        for (String part: parts) {
            if (Intrinsics.areEqual(part, "SIGNED") || Intrinsics.areEqual(part, "UNSIGNED")) {
                scheme = part;
                continue;
            }
            final ColoredAmountItem.ColorMode[] colorModes = ColoredAmountItem.ColorMode.values();
            int index = 0;
            ColoredAmountItem.ColorMode matchedMode = null;

            while (true) {
                if (index >= colorModes.length) {
                    break;
                }
                final ColoredAmountItem.ColorMode colorMode1 = colorModes[index];
                // Matching goes through StringUtils.equalsIgnoreCase with its case flag set to
                // true.
                if (StringUtils.equalsIgnoreCase(colorMode1.name(),
                        part, true)) {
                    matchedMode = colorMode1;
                    break;
                }

                ++index;
            }

            colorMode.element = matchedMode;
        }
        // No matching token, or an empty list, falls back to PRIMARY. An empty list therefore
        // yields a NeutralAmountFormat in PRIMARY mode.
        ColoredAmountItem.ColorMode selectedMode = (ColoredAmountItem.ColorMode) colorMode.element;
        if (selectedMode == null) {
            selectedMode = ColoredAmountItem.ColorMode.PRIMARY;
        }

        final ColoredAmountItem amountFormat;
        if (Intrinsics.areEqual(scheme, "SIGNED")) {
            amountFormat = (new SignedAmountFormat(selectedMode));
        } else {
            if (Intrinsics.areEqual(scheme, "UNSIGNED")) {
                amountFormat = (new UnsignedAmountFormat(selectedMode));
            } else {
                amountFormat = (new NeutralAmountFormat(selectedMode));
            }


        }
        return amountFormat;
    }

    @Override
    protected List<Pair<String, String>> toKeyValues(ColoredAmountItem format) {
        Intrinsics.checkNotNullParameter(format, "");
        // A null key value writes nothing. Otherwise two pairs share the same key: first the key
        // value, then the color mode's enum name.
        String text = format.getKeyValue();
        List<Pair<String, String>> result;
        if (text == null) {
            result = CollectionsKt.emptyList();
        } else {
            result = CollectionsKt.listOf(new Pair<String, String>(this.getFormatKey(), text),
                    new Pair<String, String>(this.getFormatKey(), format.getColor().name()));
        }
        return result;
    }

    @Override
    public String getFormatKey() {
        return this.FORMAT_KEY;
    }

    @Override
    public Class<ColoredAmountItem> getFormatClass() {
        return this.formatClass;
    }
}
