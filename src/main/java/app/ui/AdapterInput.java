/*
 * Presents a SpidInput's list entries as a radio group whose adapter is built for the host
 * FormElement's fragment, starting on the first entry flagged selected. The FormItemHost contract
 * is met by handing each call, with this object, to FormItemHost.PlayServicesHelper. getEntry and
 * getSpec expose the host and input given at construction. When requirements change,
 * applyRequirements rebuilds the adapter from the new input and reselects, so the group's choices
 * and value follow that input.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdapterInput
extends RadioGroupFormItem<ListPickerEntry>
implements FormItemHost {
    private final FormElement host;
    private final SpidInput inputItem;

    /**
     * Each FormItemHost method from here to refreshInterceptor holds no logic of its own and
     * passes this instance plus its arguments to the helper.
     */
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

    public AdapterInput(FormElement host, SpidInput input) {
        // Arguments are evaluated left to right, so the null checks in validated fire before
        // host.getFragment2 or the adapter factory use host and input; wrapping the checks in a
        // static call is how they can run ahead of the required super call.
        super(FormViews.getLayoutId(AdapterInput.validated(host, input)), (Adapter)FormViews.createListAdapter(input, (Fragment)host.getFragment2()), AdapterInput.findSelected(input), null);
        this.host = host;
        this.inputItem = input;
    }

    private static final SpidInput validated(FormElement host, SpidInput input) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)input, "");
        return input;
    }

    /**
     * Returns the first entry whose isSelected is true, so entries A (not selected), B and C (both
     * selected) yield B; a null list or no selected entry gives null.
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
        // The adapter still comes from the host stored at construction, and inputItem is final, so
        // getSpec keeps returning the original input after this call.
        this.setAdapter((Adapter)FormViews.createListAdapter(spidInput, (Fragment)this.getEntry().getFragment2()));
        this.setValue(AdapterInput.findSelected(spidInput));
    }
}
