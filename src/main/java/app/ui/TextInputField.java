package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * An {@link EditTextField} that uses the Material Design
 * {@link TextInputLayout}.
 */
public final class TextInputField extends EditTextField {

    public static boolean isPasswordInputType(int inputType) {
        // class and variation bits: text password, text web password, number password
        final int variation = inputType & 0xfff;
        return variation == 129
                || variation == 225
                || variation == 18;
    }

    private TextInputLayout inputLayout;

    public TextInputField(EditText editText, TextInputLayout inputLayout, TextView label, View view) {
        super(editText, label, view);
        this.inputLayout = inputLayout;
        // The layout is stored on the EditText as a keyed tag, so code holding only the EditText
        // can reach it.
        this.editText.setTag(458219874, inputLayout);
    }


}
