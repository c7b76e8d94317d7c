/*
 * Configures a counter form item from a SpidInput's value, min, max and step strings, parsing each
 * as an integer with defaults 0, 0, 10 and 1. The constructor and applyRequirements apply the same
 * defaults, the latter when the input's requirements change. FormItemHost calls are passed, with
 * this instance, to FormItemHost.DefaultImpls. getEntry and getSpec return the host and input
 * fixed at construction.
 */
package app.ui;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public final class RangeInput
extends CounterItem
implements FormItemHost {
    private final FormElement host;
    private final SpidInput inputItem;

    @Override
    public void attachInterceptor(FrameLayout layout) {
        FormItemHost.DefaultImpls.attachInterceptor(this, layout);
    }

    @Override
    public void beginValidation(SpidItem spidItem, SpidInput spidInput) {
        FormItemHost.DefaultImpls.beginValidation(this, spidItem, spidInput);
    }

    @Override
    public boolean canIntercept() {
        return FormItemHost.DefaultImpls.canIntercept(this);
    }

    @Override
    public FormItem<?, ?> getItem2() {
        return FormItemHost.DefaultImpls.getItem2(this);
    }

    @Override
    public View findInterceptor(FrameLayout layout) {
        return FormItemHost.DefaultImpls.findInterceptor(this, layout);
    }

    @Override
    public List<RequestParameter> buildItems(boolean flag) {
        return FormItemHost.DefaultImpls.buildItems(this, flag);
    }

    @Override
    public void setEntry(FormElement formElement) {
        FormItemHost.DefaultImpls.setEntry(this, formElement);
    }

    @Override
    public void refreshInterceptor() {
        FormItemHost.DefaultImpls.refreshInterceptor(this);
    }

    public RangeInput(FormElement host, SpidInput input) {
        // validated runs first among the arguments, so its null checks on host and input happen
        // before any of input's getters are called.
        super(FormViews.getLayoutId(RangeInput.validated(host, input)), RangeInput.parseOr(input.getValue(), 0), RangeInput.parseOr(input.getMin(), 0), RangeInput.parseOr(input.getMax(), 10), RangeInput.parseOr(input.getStep(), 1), null);
        this.host = host;
        this.inputItem = input;
    }

    private static final SpidInput validated(FormElement host, SpidInput input) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)input, "");
        return input;
    }

    /**
     * Uses toIntOrNull, so "7" gives 7 while null, "abc", "2.5" or a number beyond int range gives
     * the fallback.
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
        String string = spidInput.getValue();
        Integer value = string != null ? StringsKt.toIntOrNull(string) : null;
        // The value is applied before the bounds below, and nothing here orders min against max,
        // so a min of "20" with no max yields min 20 and max 10.
        if (value == null) {
            value = 0;
        }
        this.setValue(value);
        String string2 = spidInput.getMin();
        int min = 0;
        if (string2 != null) {
            Integer parsedMin = StringsKt.toIntOrNull(string2);
            if (parsedMin != null) {
                min = parsedMin;
            }
        }
        this.setMinValue(min);
        string2 = spidInput.getMax();
        Integer parsedMax = string2 != null ? StringsKt.toIntOrNull(string2) : null;
        int max;
        if (parsedMax != null) {
            max = parsedMax;
        } else {
            max = 10;
        }
        this.setMaxValue(max);
        string2 = spidInput.getStep();
        Integer parsedStep = string2 != null ? StringsKt.toIntOrNull(string2) : null;
        int step;
        if (parsedStep != null) {
            step = parsedStep;
        } else {
            step = 1;
        }
        this.setStep(step);
    }
}
