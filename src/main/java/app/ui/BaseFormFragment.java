/*
 * Form fragment base that builds form rows (titled text inputs, some with a tinted leading icon,
 * checkboxes, spinners and button rows) from fixed layouts. It passes web-service lifecycle events
 * to a FragmentHelper2 before the superclass handles them. Text rows go through addTextInput and
 * then inflateTextInput, which returns a TextInputField when the inflated row holds a
 * TextInputLayout and a plain EditTextField otherwise. Validation and button callbacks are empty
 * defaults for subclasses to override, and getPreferences narrows the superclass store to
 * PreferenceStore2.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFormFragment
        extends FormFragment
        implements WebServiceListener {

    /**
     * One helper per fragment; it receives the created view, the options menu and every
     * web-service event this class sees.
     */
    private final FragmentHelper2 helper = new FragmentHelper2(this);

    /**
     * Delay in milliseconds before each inflated TextInputLayout switches hint animation on; with
     * 500, animation is enabled half a second after the row is built.
     */
    private long delayMillis = 500;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has set up the view, so the helper works on a fully created
        // view.
        helper.runPendingAction(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The helper's items are added to a menu the superclass has already filled.
        helper.addMenuItems(menu, inflater);
    }

    @Override
    public void onError(WebServiceException error, WebService service) {
        // In each of the three service callbacks the helper is notified before the superclass
        // handler runs.
        helper.onError(error, service);
        super.onError(error,service);
    }

    @Override
    public void onServiceStarted(WebService service) {
        helper.onServiceStarted(service);
        super.onServiceStarted(service);
    }

    @Override
    public void onServiceFinished(WebService service) {
        helper.onServiceFinished(service);
        super.onServiceFinished(service);
    }

    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        // Delegates to saveWidgets, which returns the same store typed as PreferenceStore2.
        return saveWidgets();
    }

    public PreferenceStore2 saveWidgets() throws NullPreferencesException {
        // Casts the superclass store, so a store that is not a PreferenceStore2 raises
        // ClassCastException; NullPreferencesException passes through unchanged.
        return (PreferenceStore2) super.getPreferences();
    }

    /**
     * Empty by default; subclasses override to react to a valid form.
     */
    @Override
    public void onFormValid() {
    }

    @Override
    public void onFormInvalid(ArrayList<ValidationError> errors) {
    }

    @Override
    public void onButtonClicked(Button button, FormAction action) {
    }

    public TextItem4 addField(CharSequence title) {
       // A null hint is handed to TextItem4 as is.
       return addFieldWithHint(title, null);
    }

    public TextItem4 addFieldWithHint(CharSequence title, CharSequence hint) {
        TextItem4 inputField = new TextItem4(title, hint);
        // The item is registered with the form before it is returned, so callers only need to
        // configure it.
        addElement(inputField);
        return inputField;
    }

    public CheckBoxField addCheckbox(String title, Boolean isChecked) {
        // Uses the shared checkbox row layout, with lisa_form_item_input as the checkbox view.
        return addCheckBox(R.layout.common_formitem_checkbox, title, isChecked, R.id.lisa_form_item_input);
    }

    public <T> SpinnerField<T> addSpinner(String title, List<T> items, SpinnerField.SpinnerValueListener<T> listener) {
        // Wraps the list in a ListSpinnerAdapter and uses the shared spinner row layout.
        return addSpinnerWithAdapter(R.layout.common_formitem_spinner, title, new ListSpinnerAdapter<>(items), listener);
    }

    @Override
    public <T> SpinnerField<T> addSpinnerWithList(
            int layoutId,
            int viewId,
            String name,
            List<T> adapter,
            SpinnerField.SpinnerValueListener<T> spinnerListener) {
        // Same wrapping as addSpinner, but with layout and view ids chosen by the caller.
        return addSpinner(layoutId, viewId, name, new ListSpinnerAdapter<>(adapter), spinnerListener);
    }

    @Override
    public Integer getValidateButtonLayout() {
        return R.layout.re_element_formitem_button_validate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_form_layout;
    }

    public void addButtonRow(String middleTitle, String leftTitle, String rightTitle) {
        addButtons(R.layout.re_element_formitem_button_holder, R.layout.re_element_formitem_button_cancel, R.id.lisa_button, middleTitle,
                leftTitle, rightTitle);
    }

    public TextInputField addButton(String title) {
        // Builds a plain text input with the default input type, labelled with title and no
        // placeholder; with a null placeholder the label becomes the TextInputLayout hint.
        return buildTextField(title, null, EditTextField.InputType.DEFAULT);
    }

    public TextInputField addLoginField(String title) {
        // Login input type, with the user icon shown in the row's icon view.
        return buildIconField(title, null, EditTextField.InputType.LOGIN, R.drawable.ic_user);
    }

    public TextInputField addPasswordField(String title) {
        return addPasswordFieldWithIcon(title, R.drawable.ic_lock_open);
    }

    public TextInputField addPasswordFieldWithIcon(String title, @DrawableRes int iconResId) {
        return buildIconField(title, null, EditTextField.InputType.PASSWORD, iconResId);
    }

    /**
     * name is the row label and title the placeholder, as inflateTextInput expects. The cast
     * requires getItemLayoutId() to contain input_TIL; without it inflateTextInput returns a plain
     * EditTextField and the cast throws.
     */
    private TextInputField buildTextField(String name, String title, EditTextField.InputType inputType) {
        TextInputField inputField = (TextInputField) addTextInput(getItemLayoutId(), name, title);
        inputField.setInputType(inputType);
        return inputField;
    }

    protected @LayoutRes
    int getItemLayoutId() {
        // Subclasses may override this, but the layout must keep input_TIL and, for icon fields,
        // picto_IV.
        return R.layout.common_formitem_textinput;
    }

    @ColorRes
    protected int getIconColor() {
        // Color resource resolved in buildIconField for each icon's color filter.
        return R.color.grey_3;
    }

    private TextInputField buildIconField(String name, String title, EditTextField.InputType inputType,
            @DrawableRes int iconResId) {
        TextInputField inputField = buildTextField(name, title, inputType);
        // The row layout must contain picto_IV, which is made visible only for icon fields.
        ImageView iconView = inputField.getView().findViewById(R.id.picto_IV);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);
        // getIconColor() is a resource id, so it is resolved to a color int before tinting.
        iconView.setColorFilter(ContextCompat.getColor(getContextSafe(), getIconColor()));
        return inputField;
    }

    @Override
    public EditTextField addTextInput(int layoutId, String inputTitle, String title) {
      // No unit is passed, so the unit label stays untouched.
      return addTextInputWidget(inflateTextInput(
              layoutId,
              inputTitle,
              title,
              null));
    }

    @Override
    public EditTextField inflateTextInput(int layoutId, String inputTitle, String title, String unity) {
        // addTitledLayout inflates the row; input_ET must exist, while title_TV and input_TIL may
        // be absent.
        final View view = addTitledLayout(layoutId, inputTitle);
        final EditText editText = view.findViewById(R.id.input_ET);
        TextView textView = view.findViewById(R.id.title_TV);

        // A null unit leaves unit_TV alone, and so does an empty one; any other text such as "kg"
        // makes it visible with that text.
        if (unity != null) {
            TextView unityView = view.findViewById(R.id.unit_TV);
            if (!"".equals(unity)) {
                unityView.setVisibility(View.VISIBLE);
                unityView.setText(unity);
            }
        }

        final TextInputLayout textInputLayout = view.findViewById(R.id.input_TIL);
        if (textInputLayout != null) {
            final BaseFormFragment instance = this;
            // Hint animation is only enabled after delayMillis. The task is posted to the view
            // and runs on the UI thread.
            textInputLayout.postDelayed(() -> textInputLayout.setHintAnimationEnabled(true), delayMillis);
            if (title != null) {
                // hint_title must exist whenever a placeholder is given, since it is used without
                // a null check.
                final TextView hintTitle = view.findViewById(R.id.hint_title);
                // When the row has no title_TV, hint_title becomes the label view handed to the
                // field.
                if (textView == null) {
                    textView = hintTitle;
                }
                hintTitle.setVisibility(View.VISIBLE);
                hintTitle.setText(inputTitle);
                // With a placeholder, the label moves to hint_title and the layout's own floating
                // hint is turned off, so label and placeholder show in separate views.
                textInputLayout.setHintEnabled(false);
                editText.setHint(title);

                // The label's selected state follows focus, so its selected style shows only while
                // the field is being edited.
                editText.setOnFocusChangeListener((v, hasFocus) -> {
                    hintTitle.setSelected(hasFocus);
                });

            } else {
                // Without a placeholder, the label itself becomes the TextInputLayout hint.
                textInputLayout.setHint(inputTitle);
            }
            // Rows with a TextInputLayout yield a TextInputField, which buildTextField relies on.
            return new TextInputField(editText, textInputLayout, textView, view);
        } else {
            if (textView != null) {
                textView.setText(inputTitle);
            }
            if (title == null) {
                // Without a TextInputLayout, a null placeholder becomes an empty hint.
                title = "";
            }
            editText.setHint(title);
            // Rows without a TextInputLayout yield a plain EditTextField.
            return new EditTextField(editText, textView, view);
        }
    }

    @Override
    public Pair<Intent, Bundle> buildRedirectIntent(Context context, Intent intent, Bundle bundle,
            ArrayList<PermissionRequest> reqs) {
        // Intent and bundle building, including the permission requests, is delegated to
        // PdfLauncher.IntentFactory.
        return PdfLauncher.IntentFactory.buildIntentWithBundle(context, intent, bundle, reqs);
    }
    @Override
    public View inflateProgressBar() {
        // Returns null, so this fragment supplies no progress view.
        return null;
    }

    @Override
    public int getLayoutResource() {
        // Layout resource for the error and reload screen.
        return R.layout.common_error_reload_layout;
    }
}
