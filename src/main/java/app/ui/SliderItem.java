/*
 * Binds a form input spec to a rating-bar item owned by the entry's fragment: the constructor
 * turns the spec's string value, min, max and step into numbers for the bar, and applyRequirements
 * re-applies value, read-only state, step and minimum afterwards. Every FormItemHost callback
 * forwards to FormItemHost.PlayServicesHelper with this item, as in the other form hosts.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

public final class SliderItem extends RatingBarItem implements FormItemHost {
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

	public SliderItem(FormElement entry, SpidInput spidInput) {
		// Defaults apply when a field is null or, for min and max, not an integer: value 0, min 1,
		// max 5, step 1; for example a min of "2.5" fails the integer parse and becomes 1. Value
		// and step go through Float.parseFloat, so non-numeric text there throws
		// NumberFormatException.
		super((Fragment) entry.getFragment2(), FormViews.getLayoutId(spidInput), spidInput.getName(), spidInput.getValue() != null ? Float.parseFloat(spidInput.getValue()) : 0.0f, spidInput.getMin() != null && StringUtils.parseIntOrNull(spidInput.getMin()) != null ? StringUtils.parseIntOrNull(spidInput.getMin()).intValue() : 1, spidInput.getMax() != null && StringUtils.parseIntOrNull(spidInput.getMax()) != null ? StringUtils.parseIntOrNull(spidInput.getMax()).intValue() : 5, spidInput.getStep() != null ? Float.parseFloat(spidInput.getStep()) : 1.0f, false);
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
		// The value comes from the passed input, but read-only, step and min are read from the
		// spec stored at construction.
		String value = input.getValue();
		setValue(value != null ? Float.valueOf(Float.parseFloat(value)) : null);
		setIsIndicator(getSpec().isReadOnly());
		// The step size is re-applied only while the bar is an indicator; an unparsable step is
		// skipped, leaving the current size. Min is applied either way, and max is not re-applied.
		if (isIndicator()) {
			String step = getSpec().getStep();
			if (step != null) {
				Float parseFloatOrNull = StringUtils.parseFloatOrNull(step);
				if (parseFloatOrNull != null) {
					setStepSize(parseFloatOrNull.floatValue());
				}
			}
		}
		String min = getSpec().getMin();
		if (min != null) {
			Integer parseIntOrNull = StringUtils.parseIntOrNull(min);
			if (parseIntOrNull != null) {
				setMinRating(parseIntOrNull.intValue());
			}
		}
	}
}
