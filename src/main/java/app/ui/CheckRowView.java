/*
 * Constructs a StyledSwitch from the given context and attributes with a fixed true flag.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CheckRowView extends StyledSwitch {
    public CheckRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, true);
    }
}
