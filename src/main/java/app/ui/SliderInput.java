/*
 * Configures a seek bar form item from a SpidInput, parsing min, max and step as integers with
 * defaults 0, 100 and 1. The current value comes from the value string or, when that is null, the
 * min string. FormItemHost calls go, with this instance, to FormItemHost.PlayServicesHelper, and
 * getEntry and getSpec return the host and input set at construction. applyRequirements re-reads
 * the same strings so a changed input reconfigures the slider.
 */
package app.ui;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public final class SliderInput
extends SeekBarFormItem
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

    public SliderInput(FormElement host, SpidInput input) {
        // The layout argument is evaluated first, so the null checks in validated run before any
        // getter on input is called.
        super(FormViews.getLayoutId(SliderInput.validated(host, input)), SliderInput.parseOr(SliderInput.valueOrMin(input), 0), SliderInput.parseOr(input.getMin(), 0), SliderInput.parseOr(input.getMax(), 100), SliderInput.parseOr(input.getStep(), 1), null);
        this.host = host;
        this.inputItem = input;
    }

    private static final SpidInput validated(FormElement host, SpidInput input) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)input, "");
        return input;
    }

    /**
     * Falls back to min only when value is null: value null with min "5" gives "5", but a non-null
     * value "x" is returned as is and later parses to 0, not to min.
     */
    private static final String valueOrMin(SpidInput spidInput) {
        String string = spidInput.getValue();
        if (string == null) {
            string = spidInput.getMin();
        }
        return string;
    }

    /**
     * Null, or text that toIntOrNull rejects such as "3.5", yields the fallback.
     */
    private static final int parseOr(String string, int fallback) {
        Integer parsed = string != null ? StringsKt.toIntOrNull(string) : null;
        if (parsed != null) {
            return parsed;
        }
        return fallback;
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
        String string = spidInput.getMin();
        Integer parsed = string != null ? StringsKt.toIntOrNull(string) : null;
        int min;
        if (parsed != null) {
            min = parsed;
        } else {
            min = 0;
        }
        // Range and step are set before the current value, so the value arrives after the new
        // bounds are in place.
        this.setMin(min);
        string = spidInput.getMax();
        parsed = string != null ? StringsKt.toIntOrNull(string) : null;
        int max;
        if (parsed != null) {
            max = parsed;
        } else {
            max = 100;
        }
        this.setMax(max);
        string = spidInput.getStep();
        parsed = string != null ? StringsKt.toIntOrNull(string) : null;
        int step;
        if (parsed != null) {
            step = parsed;
        } else {
            step = 1;
        }
        this.setStep(step);
        // Same rule as the constructor: the value string, else the min string, else 0 when neither
        // parses.
        string = SliderInput.valueOrMin(spidInput);
        parsed = string != null ? StringsKt.toIntOrNull(string) : null;
        if (parsed == null) {
            parsed = 0;
        }
        this.setCurrentValue(parsed);
    }
}
