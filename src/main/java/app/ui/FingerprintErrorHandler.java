package app.ui;

import android.content.Context;

// Extended handler that shows "not recognized" message on error
public abstract class FingerprintErrorHandler extends FingerprintListenerBase {
    /**
     * Fixed in the constructor; getErrorMessage always returns this id.
     */
    private final int errorResId;

    public FingerprintErrorHandler(ResultCallback callback, Context context) {
        super(callback, context);
        errorResId = R.string.sso_fp_not_recognized_retry;
    }

    @Override
    public void handleSuccess() {
        ResultCallback callback;
        // With no callback, nothing is reported. The message is literal text, not read from
        // errorResId.
        if ((callback = getCallback()) != null) {
            getContext();
            
            // Show "not recognized" message
            String message = "Empreinte non reconnue. Veuillez réessayer.";
            callback.onResult(message, true);
        }
    }

    @Override
    public int getErrorMessage() {
        return errorResId;
    }

    @Override
    public void handleUserCanceled() {
        // No-op
    }
}
