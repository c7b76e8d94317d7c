package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A spinner whose context and fragment are taken from the host element.
 */
public final class SpinnerSelectInput
extends SpinnerFormItem2<ListPickerEntry>
implements FormItemHost {
    private final FormElement host;
    private final SpidInput inputItem;

    /**
     * These methods delegate to the FormItemHost default implementations.
     */
    @Override
    public void bindLayout(FrameLayout layout) {
        FormItemHost.DefaultImpls.bindLayout(this, layout);
    }

    @Override
    public void update(SpidItem spidItem, SpidInput spidInput) {
        FormItemHost.DefaultImpls.update(this, spidItem, spidInput);
    }

    @Override
    public boolean isValid() {
        return FormItemHost.DefaultImpls.isValid(this);
    }

    @Override
    public FormItem<?, ?> getItem2() {
        return FormItemHost.DefaultImpls.getItem2(this);
    }

    @Override
    public View createView(FrameLayout layout) {
        return FormItemHost.DefaultImpls.createView(this, layout);
    }

    @Override
    public List<RequestParameter> getInputValues(boolean flag) {
        return FormItemHost.DefaultImpls.getInputValues(this, flag);
    }

    @Override
    public void attach(FormElement formElement) {
        FormItemHost.DefaultImpls.attach(this, formElement);
    }

    @Override
    public void detach() {
        FormItemHost.DefaultImpls.detach(this);
    }

    public SpinnerSelectInput(FormElement host, SpidInput input) {
        // Arguments are evaluated left to right, so validated checks host before
        // host.getFragment2() is called for the context and the fragment.
        super(FormViews.getLayoutId(SpinnerSelectInput.validated(host, input)), (SpinnerAdapter)FormViews.createSpinnerAdapter(input, host.getFragment2().getContext(), (Fragment)host.getFragment2()), SpinnerSelectInput.findSelected(input), null, null, 24, null);
        this.host = host;
        this.inputItem = input;
    }

    private static final SpidInput validated(FormElement host, SpidInput input) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)input, "");
        return input;
    }

    /**
     * Returns the first selected entry in list order, or null when the list is null, is empty or
     * has no selected entry.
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

    /**
     * The adapter is rebuilt before the value is set, so the selection is chosen from the new
     * entries.
     */
    @Override
    public void applyRequirements(SpidItem spidItem, SpidInput spidInput) {
        Intrinsics.checkNotNullParameter((Object)spidItem, "");
        Intrinsics.checkNotNullParameter((Object)spidInput, "");
        this.setAdapter((SpinnerAdapter)FormViews.createSpinnerAdapter(spidInput, this.getEntry().getFragment2().getContext(), (Fragment)this.getEntry().getFragment2()));
        this.setValue(SpinnerSelectInput.findSelected(spidInput));
    }
}
