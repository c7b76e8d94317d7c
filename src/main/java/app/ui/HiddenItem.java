/*
 * Selectable item holder built with both base flags false that reports no operation as a bank
 * item.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

public final class HiddenItem extends SelectableItemHolder {
    public HiddenItem(Context context, int i) {
        super(context, i, false, false);
        Intrinsics.checkNotNullParameter(context, "");
    }

    @Override
    public boolean isBankItem(Operation operation) {
        Intrinsics.checkNotNullParameter(operation, "");
        return false;
    }
}
