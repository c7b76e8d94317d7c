/*
 * In debug builds only, reacts to the install of one given package by opening the URL held in
 * TokenStore, if one is stored and not blank, and then clearing it.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

public final class PendingSharePackageHandler extends PackageAddedReceiver {

    @Override
    public void onPackageAdded(Context context, String packageName) {

        Intrinsics.checkNotNullParameter(context, "");

        Intrinsics.checkNotNullParameter(packageName, "");
        if (FeatureFlags.isDebugBuild()) {
            if (Intrinsics.areEqual((Object) packageName, (Object) "com.fivory.prod")) {
                boolean isBlankValue = true;

                CharSequence storedValue = TokenStore.getInstance().getValue();
                if (storedValue != null && !StringUtils.isBlank(storedValue)) {
                    isBlankValue = false;
                }

                if (!isBlankValue) {
                    String pendingIntent = TokenStore.getInstance().getValue();
                    // Cleared before opening, so the stored value is used at most once, even if
                    // the package is added again.
                    TokenStore.getInstance().setValue(null);
                    IntentHelper.openUrl(context, pendingIntent);
                }
            }
        }
    }
}
