package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A data class for holding an {@link EditText} and its {@link TextInputLayout}.
 */
public class InputLayoutHolder extends app.ui.EditTextField
{
    private TextInputLayout inputLayout;

    /**
     * The base constructor sets editText, so it must run before the tag is attached below.
     */
    public InputLayoutHolder(EditText editText, TextInputLayout inputLayout, TextView warningTextView, View checkMarkView)
    {
        super(editText, warningTextView, checkMarkView);
        this.inputLayout = inputLayout;
        // Keeps the layout reachable from its EditText
        this.editText.setTag(458219874, inputLayout);
    }

    /**
     * The same layout is also stored as a tag on the EditText.
     */
    public TextInputLayout getInputLayout()
    {
        return inputLayout;
    }
}
