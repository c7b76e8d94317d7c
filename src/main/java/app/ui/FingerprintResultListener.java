package app.ui;

import android.content.Context;

import com.ei.utils.fingerprint.EiFingerprintListener;

/**
 * Abstract fingerprint result listener bound to a context.
 */
public abstract class FingerprintResultListener extends EiFingerprintListener {

    /**
     * The callback and context are handed straight to EiFingerprintListener.
     */
    public FingerprintResultListener(ResultCallback callback, Context context) {
        super(callback, context);
    }

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    public void onSuccess2() {
    }

    /** Called when a fingerprint error occurs. */
    public abstract void onError(Exception error);

    public void onHelp(String message) {
    }
}
