/*
 * Contract for checking a service's availability on the device, describing error codes, and
 * offering a resolution intent or dialog for recoverable errors.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ServiceAvailability {
    int getErrorCode(Context context);

    String getErrorString(Context context, int errorCode);

    String getErrorMessage2(int errorCode);

    Intent getResolutionIntent(Activity activity, int errorCode);

    void showErrorDialog(Activity activity, int errorCode, int requestCode);

    boolean isUserRecoverableError(int errorCode);
}
