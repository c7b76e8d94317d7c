/*
 * Routes fingerprint-authentication outcomes to a ResultCallback as a string plus a success flag.
 * handleError sorts the framework error codes: cancellation is dropped, the unable-to-process code
 * goes to the subclass's onLockout, and every other code is wrapped in an EIFingerprintException
 * and passed to notifyException. Failures reach the callback with false, and only as the
 * subclass's error string, which is loaded through the context captured at construction.
 * notifyMessage forwards a message with true.
 */
package com.ei.utils.fingerprint.listener;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import app.ui.AppContext;
import app.ui.ResultCallback;

public abstract class EIFingerprintListener {

    private Context context;
    public ResultCallback callback;

    /**
     * The context comes from AppContext at construction and is later used to load the
     * error string.
     */
    public EIFingerprintListener (ResultCallback callback) {
        //set callback
        this.callback = callback;

        //get context
        this.context = AppContext.getAppContext();
    }

    protected abstract int getErrorStringId ();
    public abstract void onLockout ();

    // *********************************************************************************************
    // #region handlers
    // *********************************************************************************************

    public void handleError (int errorCode, CharSequence message) {
        // Cancellation produces no callback at all.
        if (FingerprintManager.FINGERPRINT_ERROR_CANCELED == errorCode) {
            //ignore
        } else if (FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS == errorCode) {
            // This code is handled as a lockout rather than reported as an error.
            onLockout();
        } else {
            notifyException(new EIFingerprintException(errorCode, message));
        }
    }

    public void notifyMessage (int errorCode, CharSequence message) {
        // The error code is ignored, and the message is forwarded with a true flag.
        callback.onResult((String) message, true);
    }

    public void notifyException (Exception exception) {
        // The exception's code and message are not used; the callback receives only the string
        // resource chosen by the subclass.
        callback.onResult(context.getString(getErrorStringId()), false);
    }

    // #endregion

    // *********************************************************************************************
    //
    // Exceptions
    //
    // *********************************************************************************************
    public class EIFingerprintException extends Exception {
        private int errorCode;
        private CharSequence errorMessage;

        public EIFingerprintException (int errorCode, CharSequence errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public CharSequence getErrorMessage () {
            return errorMessage;
        }

        public int getErrorCode () {
            return errorCode;
        }

        @Override
        public String toString() {
            return "Code: " + errorCode + " message: " + errorMessage;
        }
    };

}
