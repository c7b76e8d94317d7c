/*
 * On editorial layouts, claims only fields whose position is exactly the string "text", without
 * touching the view; a null position is not claimed.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TextPositionItemHandler extends LayoutIdBinder {

    public TextPositionItemHandler() {
        super(SpidLayouts.INSTANCE.getEditorialLayouts());
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        return Intrinsics.areEqual(field.getPosition(), "text");
    }
}
