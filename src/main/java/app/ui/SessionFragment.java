/*
 * Base fragment without a view of its own: createView returns null and the layout resource is 0.
 * Each web service callback goes first to a FragmentHelper2, which logs it and extends the session
 * after a call with no error, and then to the superclass. Menus have their tint cleared,
 * preferences are exposed as PreferenceStore2, and redirect intents are built through PdfLauncher.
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

import androidx.core.util.Pair;

import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;

public abstract class SessionFragment extends ArgumentsFragment
        implements WebServiceListener {

    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        return getSession();
    }

    private final FragmentHelper2 helper = new FragmentHelper2(this);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        helper.addMenuItems(menu, inflater);
    }

    @Override
    public void onError(WebServiceException t, WebService service) {
        // The helper records the error before the superclass handles it.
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

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Subclasses supply their own content; this base inflates nothing.
        return null;
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }
}
