package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class SecureWindowCallbacks extends ToolbarBackController {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "");
        super.onActivityCreated(activity, bundle);
        if (FeatureFlags.isSecureScreenEnabled()) {
            Window window = activity.getWindow();
            if (window != null) {
                // 8192 is FLAG_SECURE. Setting it at creation blocks screenshots and screen
                // recording before any content is shown.
                window.setFlags(8192, 8192);
            }
        }
    }
}
