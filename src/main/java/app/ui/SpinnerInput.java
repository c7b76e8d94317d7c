/*
 * Spinner picker over a SpidInput's entries, built from an explicit context and fragment rather
 * than a host element, and starting on the first entry marked selected. Unlike SpinnerSelectInput
 * it holds no host and has no FormItemHost methods.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

public final class SpinnerInput extends SpinnerFormItem2<ListPickerEntry> {
    public SpinnerInput(SpidInput input, Context context, Fragment fragment) {
        super(FormViews.getLayoutId(SpinnerInput.checkArgs(input, context, fragment)), (SpinnerAdapter)FormViews.createSpinnerAdapter(input, context, fragment), SpinnerInput.findSelected(input), null, null);
    }

    private static final SpidInput checkArgs(SpidInput input, Context context, Fragment fragment) {
        Intrinsics.checkNotNullParameter((Object)input, "");
        Intrinsics.checkNotNullParameter((Object)context, "");
        Intrinsics.checkNotNullParameter((Object)fragment, "");
        return input;
    }

    /**
     * Returns the first entry with isSelected true; null when the list is null or none is
     * selected.
     */
    private static final ListPickerEntry findSelected(SpidInput input) {
        ArrayList<ListPickerEntry> arrayList = input.getInputItems();
        if (arrayList != null) {
            Iterator<ListPickerEntry> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                ListPickerEntry listPickerEntry = iterator.next();
                if (!listPickerEntry.isSelected()) continue;
                return listPickerEntry;
            }
        }
        return null;
    }
}
