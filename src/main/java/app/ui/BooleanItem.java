/*
 * Binds a form input spec to a checkbox item: the constructor derives the initial checked state
 * and title from the spec, and applyRequirements re-applies both when a later spec arrives. Every
 * FormItemHost callback forwards to the shared FormItemHost.PlayServicesHelper with this item, so
 * interception, validation and request-parameter building follow one common host logic. Entry and
 * spec are fixed at construction and read back through getEntry and getSpec.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public final class BooleanItem extends CheckBoxItem implements FormItemHost {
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

	public BooleanItem(FormElement entry, SpidInput spidInput) {
		// The box starts checked only when the value parses as "true" in any letter case; a null
		// value or other text such as "yes" or "1" gives unchecked.
		super(FormViews.getLayoutId(spidInput), spidInput.getValue() != null && Boolean.parseBoolean(spidInput.getValue()), spidInput.getPlaceholder());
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
		// Title and value are both rewritten, so a spec whose value is now null or not "true"
		// unchecks the box instead of keeping its earlier state.
		setTitle(input.getPlaceholder());
		String value = input.getValue();
		setValue(Boolean.valueOf(value != null && Boolean.parseBoolean(value)));
	}
}
