/*
 * Shape whose ratio is parsed from a free-form string. Text with a slash is read as a fraction,
 * text with a dot or comma as a decimal, and anything else gives 1. Parsing runs once in the
 * constructor, after the base is built with ratio 0 and an empty name.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class CustomRatio extends Shape {
    private final String customValue;

    public CustomRatio(String customValue) {
        super(0.0F, "");
        Intrinsics.checkNotNullParameter(customValue, "");
        this.customValue = customValue;
        // Must come after customValue is assigned, because the parse reads that field.
        float ratio = parseCustomFormat();
        this.setRatio(ratio);
    }

    private final float parseCustomFormat() {
        float ratio;
        if (!StringUtils.contains((CharSequence)this.customValue, (CharSequence)"/", false)) {
            CharSequence value = (CharSequence)this.customValue;
            // With no slash, dot or comma, as in "4", the ratio is 1.0, not 4.
            ratio = (new Regex("[.,]")).containsMatchIn(value) ? this.parseDecimalRatio() : 1.0F;
        } else {
            ratio = this.parseFractionRatio();
        }

        return ratio;
    }

    private final float parseFractionRatio() {
        Iterable parts = (Iterable)StringUtils.split((CharSequence)this.customValue, new String[]{"/"}, false, 0);
        Collection values = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10)));
        Iterator iterator = parts.iterator();

        while(iterator.hasNext()) {
            String part = (String)iterator.next();
            Float value = StringUtils.toFloatOrNull(part);
            // A part that isn't a number counts as 1.0, so "16/" gives 16 / 1 = 16.
            values.add(value != null ? value : 1.0F);
        }

        List list = (List)values;
        // Only the first two parts count: "3/2/5" gives 1.5. A slash always yields at least two
        // parts. "4/0" gives Infinity, since float division does not throw.
        return (Float)list.get(0) / (Float)list.get(1);
    }

    private final float parseDecimalRatio() {
        // "1,5" becomes "1.5" and then 1.5. Text that still fails to parse, such as "a.b", gives
        // 1.0.
        Float value = StringUtils.toFloatOrNull(StringUtils.replace(this.customValue, ',', '.', false));
        return value != null ? value : 1.0F;
    }
}
