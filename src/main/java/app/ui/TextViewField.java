/*
 * Wraps a TextView for display within a form. It takes part in layout through getView and
 * setVisible, but readValue is always null, so its validators see null, and saving or applying
 * values does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class TextViewField extends FormField implements HasView {
    private TextView textView;

    @Override
    public View getView() {
        return getTextView();
    }

    public TextViewField(TextView textView, View view) {
        super(view, null);
        this.textView = textView;
    }

    public TextView getTextView() {
        return this.textView;
    }

    @Override
    public Object readValue() {
        return null;
    }

    @Override
    public void saveValue() {

    }

    @Override
    public void applyValue(FormField field) {
    }
}
