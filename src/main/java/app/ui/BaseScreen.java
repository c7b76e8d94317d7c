/*
 * Abstract activity base that gives every BaseActivity hook a fixed answer, so a subclass
 * overrides only the hooks it needs. It uses a single-fragment layout. It builds a loading dialog
 * and an info dialog from string resources each time they are asked for. Preferences come from the
 * ForegroundTracker singleton.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every hook returns a fixed default: null, 0 or false. The only exceptions are the loading and
 * info dialog models, the preferences lookup and the options menu (none).
 */
public abstract class BaseScreen extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.lisa_activity_layout_single_fragment;
    }

    /** No menu: the value onCreateOptionsMenu skips, as BaseActivity2 gives (0 is no menu resource). */
    @Override
    public int getOptionsMenuRes() {
        return lastMenuRes;
    }

    /**
     * No permission intent is ever built here. The arguments are still passed to Intrinsics.checkNotNullParameter before
     * returning null.
     */
    @Override
    public Intent buildPermissionIntent(Context context, ArrayList<PermissionRequest> arrayList) {
        // A null argument throws NullPointerException before null is returned, so callers must
        // pass non-null values even though nothing is built.
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(arrayList, "");
        return null;
    }

    @Override
    public LoadingDialog getPageModel() {
        // A new dialog is built on every call, so a caller that needs to dismiss it later must
        // keep the returned instance.
        LoadingDialog model = LoadingDialog.newInstance((CharSequence)this.getString(R.string.base_screen_create_3), R.layout.lisa_dialog_loading);
        return model;
    }

    @Override
    public MessageDialog getMainMenuModel() {
        return null;
    }

    @Override
    public MessageDialog getSideMenuModel() {
        // The second text argument is an empty string; the other two texts come from string
        // resources, shown with the info dialog layout.
        MessageDialog model = MessageDialog.create((CharSequence)this.getString(R.string.base_screen_create), (CharSequence)"", (CharSequence)this.getString(R.string.base_screen_create_2), R.layout.lisa_dialog_info);
        return model;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public Pair<Intent, Bundle> buildBypassIntent(Context context, Intent intent, Bundle bundle, ArrayList<PermissionRequest> arrayList) {
        // The bundle is the one argument not checked, so it may be null here; the other three must
        // not be.
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(intent, "");
        Intrinsics.checkNotNullParameter(arrayList, "");
        return null;
    }

    @Override
    public String getErrorMessage(Throwable th) {
        // A null throwable throws NullPointerException even though no message is ever produced.
        Intrinsics.checkNotNullParameter(th, "");
        return null;
    }

    @Override
    public boolean shouldShowDisconnect() {
        return false;
    }

    @Override
    public ActionDialog createDialog() {
        return null;
    }

    @Override
    public <T extends ForegroundTracker> T getPreferences() throws NullPreferencesException {
        // The instanceof test also rejects null, so a missing singleton ends in the
        // NullPreferencesException below.
        ForegroundTracker tracker = ForegroundTracker.Companion.getInstance();
        if (!(tracker instanceof ForegroundTracker)) {
            tracker = null;
        }

        if (tracker != null) {
            // The cast is unchecked: a caller that asks for a narrower T than the tracker's real
            // class gets a ClassCastException where the result is used.
            return (T) tracker;
        } else {
            throw new NullPreferencesException();
        }
    }

    @Override
    public Intent createRestartIntent() {
        return null;
    }

    @Override
    public Intent getHomeIntent() {
        return null;
    }

    @Override
    public LegacyProgressDialog getSettings() {
        return null;
    }
}
