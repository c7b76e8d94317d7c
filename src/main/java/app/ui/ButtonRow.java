/*
 * Binds action rows from a clone of the shared action layouts in SpidLayouts. It shows the chip
 * only when the item has an image output, then hooks a ButtonListener to the button's pre-draw.
 * That listener calls back into fitsWithin, hasIcon, hasImage and the two link methods to move the
 * title's start beside the icon or the chip.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cm_prod.bad.R;

import java.util.ArrayList;

public final class ButtonRow extends LayoutViewRule {

    public ButtonRow() {
        super(SpidLayouts.INSTANCE.getActionLayouts().clone());
    }

    @Override
    public void onBind(View v, SpidItem i) {
        ConstraintLayout button = (ConstraintLayout) v.findViewById(R.id.button);
        ViewGroup chip = (ViewGroup) v.findViewById(R.id.chip);
        // A null item or a null outputs list yields null, and then the chip's visibility is left
        // as it was.
        Boolean bImage = i != null ? hasImage(i) : null;
        if (bImage != null)
            ViewUtils.setVisible((View) chip, bImage);
        attachPreDraw(button, i);
    }

    private void attachPreDraw(ConstraintLayout button, SpidItem item) {
        button.getViewTreeObserver().addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) new ButtonListener(button, item,
                this));
    }

    boolean fitsWithin(View triggerOutput, TextView titleOutput) {
        // True when the offset of the title's first character, measured in the title's own text
        // layout, is at or left of the icon's right edge; e.g. icon x 16 and width 24 give 40, so
        // an offset of 0 passes.
        return titleOutput.getLayout().getPrimaryHorizontal(0) <= triggerOutput.getX() + triggerOutput.getMeasuredWidth();
    }

    void linkIconToTitle(ConstraintLayout layout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        // In ConstraintSet 6 is START and 7 is END, so the title's start goes to the icon's end
        // and the title's end goes to the parent's end.
        constraintSet.connect(androidx.loader.R.id.title, 6, androidx.loader.R.id.icon, 7);
        constraintSet.connect(androidx.loader.R.id.title, 7, layout.getId(), 7);
        constraintSet.applyTo(layout);
    }

    void linkChipToTitle(ConstraintLayout layout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.connect(androidx.loader.R.id.title, 6, R.id.chip, 7);
        constraintSet.connect(androidx.loader.R.id.title, 7, layout.getId(), 7);
        constraintSet.applyTo(layout);
    }

    /**
     * Three-valued: null when the item has no outputs list, otherwise whether any output sits at
     * the image position; hasIcon does the same for the icon position.
     */
    Boolean hasImage(SpidItem item) {
        Boolean bool;
        ArrayList<OutputField> outputs = item.getOutputs();
        if (outputs != null) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(R.id.image)) {
                    found = true;
                    break;
                }
            }
            bool = found;
        } else
            bool = null;
        return bool;
    }

    Boolean hasIcon(SpidItem item) {
        Boolean bool;
        ArrayList<OutputField> outputs = item.getOutputs();
        if (outputs != null) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(androidx.loader.R.id.icon)) {
                    found = true;
                    break;
                }
            }
            bool = found;
        } else
            bool = null;
        return bool;
    }
}
