/*
 * Spinner form item for a SpidInput whose adapter is built from the host element's fragment and
 * that fragment's context, starting on the first entry marked selected. FormItemHost calls are
 * handed, with this instance, to FormItemHost.PlayServicesHelper. getEntry and getSpec return the
 * host and input kept from construction. applyRequirements rebuilds the adapter and selection from
 * a new input.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpinnerSelectInput
extends SpinnerFormItem2<ListPickerEntry>
implements FormItemHost {
    private final FormElement host;
    private final SpidInput inputItem;

    @Override
    public void attachInterceptor(FrameLayout layout) {
        FormItemHost.PlayServicesHelper.installInterceptor(this, layout);
    }

    @Override
    public void beginValidation(SpidItem spidItem, SpidInput spidInput) {
        FormItemHost.PlayServicesHelper.runValidation(this, spidItem, spidInput);
    }

    @Override
    public boolean canIntercept() {
        return FormItemHost.PlayServicesHelper.isEnabled(this);
    }

    @Override
    public FormItem<?, ?> getItem2() {
        return FormItemHost.PlayServicesHelper.asItemView(this);
    }

    @Override
    public View findInterceptor(FrameLayout layout) {
        return FormItemHost.PlayServicesHelper.findInterceptorView(this, layout);
    }

    @Override
    public List<RequestParameter> buildItems(boolean flag) {
        return FormItemHost.PlayServicesHelper.createItemList(this, flag);
    }

    @Override
    public void setEntry(FormElement formElement) {
        FormItemHost.PlayServicesHelper.updateEntryState(this, formElement);
    }

    @Override
    public void refreshInterceptor() {
        FormItemHost.PlayServicesHelper.collectValidators(this);
    }

    public SpinnerSelectInput(FormElement host, SpidInput input) {
        // The layout argument runs validated first, so host is null-checked before
        // host.getFragment2 supplies the context and fragment to the adapter factory.
        super(FormViews.getLayoutId(SpinnerSelectInput.validated(host, input)), (SpinnerAdapter)FormViews.createSpinnerAdapter(input, host.getFragment2().getContext(), (Fragment)host.getFragment2()), SpinnerSelectInput.findSelected(input), null, null);
        this.host = host;
        this.inputItem = input;
    }

    private static final SpidInput validated(FormElement host, SpidInput input) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)input, "");
        return input;
    }

    /**
     * The first entry with isSelected true wins: entries A, B and C with B and C selected give B;
     * a null list or no selection gives null.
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

    @Override
    public FormElement getEntry() {
        return this.host;
    }

    @Override
    public SpidInput getSpec() {
        return this.inputItem;
    }

    @Override
    public void applyRequirements(SpidItem spidItem, SpidInput spidInput) {
        Intrinsics.checkNotNullParameter((Object)spidItem, "");
        Intrinsics.checkNotNullParameter((Object)spidInput, "");
        // The adapter still uses the host stored at construction, and inputItem is final, so
        // getSpec keeps returning the original input after this call.
        this.setAdapter((SpinnerAdapter)FormViews.createSpinnerAdapter(spidInput, this.getEntry().getFragment2().getContext(), (Fragment)this.getEntry().getFragment2()));
        this.setValue(SpinnerSelectInput.findSelected(spidInput));
    }
}
