/*
 * Wraps a Spinner as a form field. readValue returns the selected item cast to T, while the stored
 * value is the selected position, so applyValue restores a selection by index.
 * setOnValueChangedListener installs one item-selected handler. That handler passes the item to a
 * typed listener and the item's string form to the ValueListeners, and it can ignore one selection
 * event.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public final class SpinnerField<T> extends FormField implements HasView {
    /**
     * When true, the next selection event is ignored and the flag is cleared, so it covers a
     * single event.
     */
    boolean suppressListener = false;

    @Override
    public View getView() {
        return getSpinner();
    }

    public interface SpinnerValueListener<T1> {
        void onValueSelected(T1 value);
    }

    private Spinner spinner;

    public SpinnerField(Spinner spinner, TextView textView, View view) {
        super(view, textView);
        this.spinner = spinner;
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    @Override
    public T readValue() {
        return (T) getSpinner().getSelectedItem();
    }

    public void setOnValueChangedListener(final SpinnerField.SpinnerValueListener<T> listener, boolean suppressListener) {
        this.suppressListener = suppressListener;
        final SpinnerField<T> spinnerField = this;

        // A Spinner keeps one item-selected listener, so a later call replaces this handler.
        // ValueListeners hear nothing until this method has been called.
        this.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After setOnValueChangedListener(l, true), the first onItemSelected only resets
                // the flag. The second call reaches l and the ValueListeners.
                if (spinnerField.suppressListener) {
                    spinnerField.suppressListener = false;
                } else {
                    Object item = parent.getItemAtPosition(position);
                    listener.onValueSelected((T)item);

                    for (ValueListener valueListener : spinnerField.getListeners()) {
                        valueListener.onValueChanged(spinnerField.getStringValue());
                    }
                }
            }
        });
    }

    @Override
    public void applyValue(FormField field) {
        // The value must be an Integer position, as saveValue stores here.
        this.getSpinner().setSelection((Integer) field.getValue());
    }

    @Override
    public void saveValue() {
        this.setValue(this.getSpinner().getSelectedItemPosition());
    }

    public Object getStringValue() {
        // Returns null when nothing is selected; otherwise it returns the item's toString.
        return readValue() != null ? readValue().toString() : null;
    }
}
