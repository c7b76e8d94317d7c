/*
 * Rule that matches a SpidItem whose layout string equals any of the given names, and applies by
 * setting the item's layout from the stored resource id. With no names given, matches is always
 * false.
 */
package app.ui;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

final class LayoutResourceRule
extends ItemRule {
    private final int layoutResId;
    private final String[] layoutNames;

    public LayoutResourceRule(int n, String ... stringArray) {
        Intrinsics.checkNotNullParameter((Object)stringArray, "");
        this.layoutResId = n;
        this.layoutNames = stringArray;
    }

    @Override
    protected void onApply(SpidItem spidItem) {
        Intrinsics.checkNotNullParameter((Object)spidItem, "");
        spidItem.setLayoutFromResource(this.layoutResId);
    }

    @Override
    protected boolean matches(SpidItem spidItem) {
        Intrinsics.checkNotNullParameter((Object)spidItem, "");
        return ArraysKt.contains(this.layoutNames, spidItem.getLayout());
    }
}
