/*
 * Binds a form input spec to a scan-input item owned by the entry's fragment, starting from the
 * spec's value and passing null as the last constructor argument. Every FormItemHost callback
 * forwards to FormItemHost.PlayServicesHelper with this item, so interception, validation and
 * request parameters follow the shared host logic. applyRequirements only copies the new input's
 * value; everything else stays as built.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

public final class TextItem3 extends ScanInputItem implements FormItemHost {
	private final FormElement entry;
	private final SpidInput spec;

	@Override
	public void attachInterceptor(FrameLayout frameLayout) {
		FormItemHost.PlayServicesHelper.installInterceptor(this, frameLayout);
	}

	@Override
	public void beginValidation(SpidItem item, SpidInput input) {
		FormItemHost.PlayServicesHelper.runValidation(this, item, input);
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
	public View findInterceptor(FrameLayout frameLayout) {
		return FormItemHost.PlayServicesHelper.findInterceptorView(this, frameLayout);
	}

	@Override
	public List<RequestParameter> buildItems(boolean force) {
		return FormItemHost.PlayServicesHelper.createItemList(this, force);
	}

	@Override
	public void setEntry(FormElement formElement) {
		FormItemHost.PlayServicesHelper.updateEntryState(this, formElement);
	}

	@Override
	public void refreshInterceptor() {
		FormItemHost.PlayServicesHelper.collectValidators(this);
	}

	public TextItem3(FormElement entry, SpidInput spidInput) {
		// The owning fragment comes from the entry and is cast to Fragment before the superclass
		// gets it.
		super((Fragment) entry.getFragment2(), FormViews.getLayoutId(spidInput), spidInput.getValue(), null);
		Intrinsics.checkNotNullParameter(entry, "");
		Intrinsics.checkNotNullParameter(spidInput, "");
		this.entry = entry;
		this.spec = spidInput;
	}

	@Override
	public FormElement getEntry() {
		return this.entry;
	}

	@Override
	public SpidInput getSpec() {
		return this.spec;
	}

	@Override
	public void applyRequirements(SpidItem item, SpidInput input) {
		Intrinsics.checkNotNullParameter(item, "");
		Intrinsics.checkNotNullParameter(input, "");
		// Passed through without parsing or defaulting, so a null value is handed on as null.
		setValue(input.getValue());
	}
}
