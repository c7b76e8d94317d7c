/*
 * Form item that shows a yes-or-no choice as two radio buttons in a group, with an optional
 * subtitle. Its views are bound through ViewProperty delegates and read with the Kotlin property
 * references in propertyDelegates. The form value is TRUE, FALSE, or null when neither button is
 * checked.
 */
package app.ui;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class RadioSettingItem extends FormItem {

    /**
     * The order of these references must match the indexes the getters below use: 0 for the radio
     * group, 1 for accept, 2 for deny.
     */
    private static KProperty<?>[] propertyDelegates = {
            Reflection
            .mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(RadioSettingItem.class, "radioGroup", "getRadioGroup()Landroid/widget/RadioGroup;", 0)),
            Reflection
            .mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(RadioSettingItem.class, "acceptRadio", "getAcceptRadio()Landroid/widget/RadioButton;", 0)),
            Reflection
            .mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(RadioSettingItem.class, "denyRadio", "getDenyRadio()Landroid/widget/RadioButton;", 0))

    };


    private final ViewProperty denyRadioProp;
    private final String subtitleText;
    private final ViewProperty acceptRadioProp;
    private final ViewProperty radioGroupProp;

    @Override
    public View getView() {
        // The radio group serves as the item's input view.
        return getRadioGroup();
    }

    public RadioSettingItem(String nestTitle, String nestSubtitle) {
        // The superclass receives the layout and the ids of the input, title, unit and value
        // views; the radio views are then bound by their own ids.
        super(R.layout.re_molecule_setting_radio, nestTitle, null, null, R.id.lisa_form_item_input, androidx.loader.R.id.title, R.id.lisa_form_item_unit, R.id.lisa_form_item_value);
        Intrinsics.checkNotNullParameter(nestTitle, "");
        // May be null; unlike nestTitle, it is not checked.
        subtitleText = nestSubtitle;
        radioGroupProp = viewOf(R.id.radio_group);
        acceptRadioProp = viewOf(R.id.accept);
        denyRadioProp = viewOf(R.id.deny);
    }

    @Override
    public void setValue(Object item) {
        // The cast accepts a Boolean or null; any other type throws ClassCastException.
        setBooleanValue((Boolean) item);
    }


    @Override
    public Object readValue() {
        return getBooleanValue();
    }

    private final RadioGroup findRadioGroup() {
        return (RadioGroup) radioGroupProp.getValue(this, propertyDelegates[0]);
    }

    private final RadioButton getAcceptRadio() {
        return (RadioButton) acceptRadioProp.getValue(this, propertyDelegates[1]);
    }

    private final RadioButton getDenyRadio() {
        return (RadioButton) denyRadioProp.getValue(this, propertyDelegates[2]);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "");
        View view = super.onCreateView(inflater, parent);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        if (subtitle != null) {
            // The subtitle is applied only when the layout contains a subtitle view.
            ShapeData.setTextOrHide(subtitle, subtitleText);
        }
        return view;
    }
    public RadioGroup getRadioGroup() {
        return findRadioGroup();
    }


    /**
     * Sets both buttons from a three-state value. true checks accept and unchecks deny, and false
     * does the reverse. null unchecks both, because areEqual(null, true) and areEqual(null, false)
     * are both false.
     */
    protected void setBooleanValue(Boolean value) {
        RadioButton radioButton = getAcceptRadio();
        if (radioButton != null) {
            radioButton.setChecked(Intrinsics.areEqual(value, true));
        }
        RadioButton denyButton = getDenyRadio();
        if (denyButton != null) {
            denyButton.setChecked(Intrinsics.areEqual(value, false));
        }
    }

    /**
     * Reads the buttons back, accept first: a checked accept gives TRUE, otherwise a checked deny
     * gives FALSE, otherwise null. For example, after setBooleanValue(null) both buttons are
     * unchecked, so this returns null.
     */
    protected Boolean getBooleanValue() {
        boolean isSet = false;
        RadioButton accept = getAcceptRadio();
        if (accept != null) {
            isSet = accept.isChecked();
        }
        if (isSet) {
            return Boolean.TRUE;
        }
        RadioButton deny = getDenyRadio();
        boolean denyChecked = false;
        if (deny != null) {
            denyChecked = deny.isChecked();
        }
        return denyChecked ? Boolean.FALSE : null;
    }
}
