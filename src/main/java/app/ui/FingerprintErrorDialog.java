/*
 * Fingerprint listener that fixes its error message id at construction. On handleSuccess it sends
 * a fixed retry text to the callback.
 */
package app.ui;

import android.content.Context;

public abstract class FingerprintErrorDialog extends FingerprintResultListener {
    /**
     * Fixed in the constructor; getErrorMessage always returns this id.
     */
    private final int errorResId;

    public FingerprintErrorDialog(ResultCallback callback, Context context) {
        super(callback, context);
        errorResId = R.string.fingerprint_error_dialog;
    }

    @Override
    public void handleSuccess() {
        ResultCallback callback = getCallback();
        // Without a callback the event is dropped silently; the boolean passed along with the text
        // is always true here.
        if (callback != null) {
            getContext();
            // Show a "not recognized" message
            callback.onResult("Empreinte non reconnue. Veuillez réessayer.", true);
        }
    }

    @Override
    public int getErrorMessage() {
        return errorResId;
    }
}
