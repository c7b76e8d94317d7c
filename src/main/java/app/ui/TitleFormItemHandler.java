/*
 * Moves title outputs into a form item's inputs before the item is shown. The first input's title
 * comes from the input_title output, or from the generic title output when input_title is absent.
 * The second input's title comes from the secondary title output. Each output that is moved is
 * removed from the item's outputs.
 */
package app.ui;

import com.cm_prod.bad.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class TitleFormItemHandler extends LayoutIdRule {

    public TitleFormItemHandler() {
        super(R.layout.spid_item_form_simple, R.layout.spid_item_form_double);
    }

    @Override
    public void onApply(SpidItem spidItem) {
        ArrayList<SpidInput> inputs = spidItem.getInputs();
        if (inputs != null) {
            SpidInput firstInput = CollectionsKt.firstOrNull(inputs);
            if (firstInput != null) {
                // input_title takes precedence over the generic title; only one of them is moved
                // into the first input.
                OutputField outputField = spidItem.findOutput(R.id.input_title);
                if (outputField != null) {
                    fillTitle(firstInput, outputField, spidItem);
                } else {
                    TitleFormItemHandler titleFormItemHandler = this;
                    outputField = spidItem.findOutput(androidx.loader.R.id.title);
                    if (outputField != null) {
                        fillTitle(firstInput, outputField, spidItem);
                    }
                }
            }
        }

        // This step runs even when there is no first input. getOrNull gives null when there are
        // fewer than two inputs, and the secondary title output then stays in the outputs.
        OutputField outputField = spidItem.findOutput(R.id.input_secondary_title);
        if (outputField != null) {
            ArrayList<SpidInput> secondaryInputs = spidItem.getInputs();
            if (secondaryInputs != null) {
                SpidInput secondInput = CollectionsKt.getOrNull(secondaryInputs, 1);
                if (secondInput != null) {
                    fillTitle(secondInput, outputField, spidItem);
                }
            }
        }
    }

    /**
     * Only text inputs take the title. For other input types, or a null type, the output is
     * neither copied nor removed.
     */
    private void fillTitle(SpidInput input, OutputField outputField, SpidItem spidItem) {
        SpidInput.InputType type = input.getType();
        if (type != null && type.isTextInput()) {
            // A multiline text input that has no placeholder gets an empty one before its title is
            // set; an existing placeholder is kept.
            if (input.getPlaceholder() == null && input.isLayoutEqualsToResource(R.layout.spid_input_form_text_multiline)) {
                input.setPlaceholder("");
            }
            input.setTitle(outputField.getValue());
            ArrayList<OutputField> outputs = spidItem.getOutputs();
            if (outputs != null) {
                // This changes the item's own output list, so a later findOutput for the same
                // position no longer finds the moved field.
                outputs.remove(outputField);
            }
        }
    }
}
