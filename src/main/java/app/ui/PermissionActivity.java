/*
 * Activity that hosts a permission explanation screen. The static factories pack the needed
 * permissions, and optionally an original intent and its options, as extras; onCreate unpacks them
 * into fragment arguments. Home-up is first offered to the current fragment. When the launching
 * intent allows it, preference access can fall back to a new store.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_layout_single_fragment;
    }


    /**
     * The original intent and options travel with the request so they can be handed to the
     * permission fragment; the permission list is stored as a Serializable extra.
     */
    public static Intent createPermissionIntent(Context context, Intent originalIntent, Bundle originalOptions, ArrayList<PermissionRequest> neededPermissions) {

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT", originalIntent);
        intent.putExtra("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS", originalOptions);
        intent.putExtra("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", neededPermissions);
        return intent;
    }

    /**
     * The original intent and options extras are absent here, so onCreate reads them back as null.
     */
    public static Intent createPermissionIntentNoOriginal(Context context, ArrayList<PermissionRequest> neededPermissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", neededPermissions);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden, and getTitleText supplies an empty title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            // getExtras() must be non-null, which holds when the activity is launched through one
            // of the factories above.
            addFragment(PermissionExplanationFragment.class, PermissionFragment.createArguments(
                            (Intent) getIntent().getExtras().getParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT"),
                            getIntent().getExtras().getBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS"),
                            (ArrayList<PermissionRequest>) getIntent().getExtras().getSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION")
                    )
                    , false);
        }
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public boolean handleHomeUp() {
        // Assumes the current fragment is an ArgumentsFragment; like back, it may consume
        // home-up.
        if (((ArgumentsFragment) getCurrentFragment()).onBackPressed()) {
            return true;
        }
        // When the fragment does not consume it, home-up falls through to the base behavior.
        return super.handleHomeUp();
    }

    @Override
    public PreferenceStore2 resetPermissionState() throws NullPreferencesException {
        // Only when the launching intent carries this key does a failing base lookup fall back to
        // creating a fresh PreferenceStore2; without the key, NullPreferencesException propagates
        // to the caller.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.e_i.bad.controls.activities.BADPermissionActivity.ALLOW_CREATE_ONE_TIME_PREFERENCES"))
            try {
                return super.resetPermissionState();
            } catch (NullPreferencesException e) {
                return PreferenceStore2.createInstance(this);
            }
        else
            return super.resetPermissionState();
    }

    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        // Preference reads take the same fallback path as resetPermissionState.
        return resetPermissionState();
    }


}
