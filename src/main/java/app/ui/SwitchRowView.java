package app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same as StyledTextView, with true passed as the third constructor argument.
 */
public class SwitchRowView extends StyledTextView {
    public SwitchRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, true);
    }
}
