/*
 * Decodes one string resource once at class load and returns it thereafter.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class Labels {
    private static final String label = EncodedStringLoader.getDecodedString(R.string.labels_label);

    public static final String getLabel() {
        return label;
    }
}
