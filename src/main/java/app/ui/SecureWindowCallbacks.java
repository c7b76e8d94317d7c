/*
 * Activity lifecycle callback that marks each newly created activity's window as secure when the
 * secure-screen feature flag is on. The base class handles creation first, and activities without
 * a window are left unchanged.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;
import android.view.WindowManager;

public final class SecureWindowCallbacks extends ToolbarBackController {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "");
        super.onActivityCreated(activity, bundle);
        if (FeatureFlags.isSecureScreenEnabled()) {
            Window window = activity.getWindow();
            if (window != null) {
                // Setting FLAG_SECURE at creation blocks screenshots and screen
                // recording before any content is shown.
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
