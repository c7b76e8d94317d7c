package app.ui;

import android.hardware.fingerprint.FingerprintManager;

import com.ei.utils.fingerprint.EiFingerprintListener;

/**
 * Authentication callback that forwards events to an EiFingerprintListener.
 *
 * Wraps the Android FingerprintManager callback to log events and
 * delegate result handling to the listener.
 */
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private final EiFingerprintListener listener;

    public FingerprintAuthCallback(EiFingerprintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationError(int code, CharSequence err) {
        ViewUtils.logger.error("fingerprint authentication error : code " + code + "\n" + err);
        // Errors and help messages both reach the listener with their code; errors go to
        // handleResult and help text goes to postMessage.
        listener.handleResult(code, err);
    }

    @Override
    public void onAuthenticationHelp(int code, CharSequence help) {
        ViewUtils.logger.error("fingerprint authentication help : code " + code + "\n" + help);
        listener.postMessage(code, help);
    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger is only logged and the listener is not told, since the sensor keeps
        // listening after it.
        ViewUtils.logger.error("fingerprint authentication failed");
    }
}
