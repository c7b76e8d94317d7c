/*
 * Deprecated base for web view screens. Each web service callback goes to a FragmentHelper2 first
 * and then to the superclass, so logging and session extension happen on every call. After each
 * page load on an authenticated session it sends a ConfirmRequest. It also supplies the layouts,
 * shows the progress view when the view is created, and builds redirect intents through
 * PdfLauncher.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.util.Pair;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;

@Deprecated
public abstract class LegacyWebViewFragment extends BaseWebViewFragment
        implements WebServiceListener, ConnectionListener {
    private final FragmentHelper2 helper = new FragmentHelper2(this);

    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        return getSession();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        helper.addMenuItems(menu, inflater);
    }

    @Override
    public void onPageLoaded(WebView page, boolean success, String url) {
        if (SessionManager.isAuthenticated()) {
            // Sent before the superclass handles the load, and only while a session is
            // authenticated.
            startRequest(new ConfirmRequest(getString(R.string.layout_id), this), 0);
        }
        super.onPageLoaded(page, success, url);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        View progress = view.findViewById(R.id.webview_progress_PR_layout);
        // The progress view is optional in the layout; when present it starts visible.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onConnectionChanged() {
    }

    @Override
    public void onError(WebServiceException t, WebService service) {
        // The helper runs before the superclass in all three callbacks.
        helper.onError(t, service);
        super.onError(t, service);
    }

    @Override
    public void onServiceStarted(WebService service) {
        helper.onServiceStarted(service);
        super.onServiceStarted(service);
    }

    @Override
    public void onServiceFinished(WebService service) {
        helper.onServiceFinished(service);
        super.onServiceFinished(service);
    }

    public PreferenceStore2 getSession() throws NullPreferencesException {
        return (PreferenceStore2) super.getPreferences();
    }

    @Override
    public Pair<Intent, Bundle> buildRedirectIntent(Context context, Intent template, Bundle fileUris, ArrayList<PermissionRequest> grantedPermissions) {
        return PdfLauncher.IntentFactory.buildIntentWithBundle(context, template, fileUris, grantedPermissions);
    }

    /**
     * Layout for the error and reload state; getLayoutId gives the web view holder.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.common_error_reload_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.legacy_holder_webview_default;
    }
}
