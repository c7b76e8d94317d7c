/*
 * Information screen that keeps the user from reaching the next activity while
 * BundleHelper.isDeveloperSettingBlocking reports a blocking developer setting. createIntent wraps
 * the target intent as an extra, and onCreate reads it back. On each resume, once the check
 * passes, onResume starts that target, or the home intent if none was given, and finishes. The
 * main button opens the system developer settings and shows a hint toast; the secondary button
 * closes the screen.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cm_prod.bad.R;

public class GateActivity extends InformationActivity {
    private Intent nextIntent;

    public static Intent createIntent(Context context, Intent intent) {
        Intent result = new Intent(context, GateActivity.class);
        result.putExtra("extra_next_activity", intent);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is non-null only when the screen was started with extras, such as the intent
        // built by createIntent.
        this.nextIntent = (Intent) getIntent().getExtras().getParcelable("extra_next_activity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs in onResume, so returning from the developer settings runs it again.
        if (!BundleHelper.isDeveloperSettingBlocking((Context) this)) {
            if (this.nextIntent == null) {
                // Without a target, the screen continues to the HomeActivity intent.
                this.nextIntent = getHomeIntent();
            }
            startActivity(this.nextIntent);
            finish();
        }
    }

    @Override
    public CharSequence getInfoTitle() {
        return getString(R.string.gate_activity_title);
    }

    @Override
    public CharSequence getDescriptionText() {
        return getString(R.string.gate_activity_message);
    }

    @Override
    public CharSequence getMainButtonText() {
        return getString(R.string.gate_activity_continue);
    }

    @Override
    public CharSequence getSecondaryButtonText() {
        return getString(R.string.cancel);
    }

    @Override
    public void onMainAction() {
        startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
        Toast.makeText(this, "Tapez sur la coche en haut à droite", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSecondaryAction() {
        finish();
    }

    @Override
    public int getIconResId() {
        return R.drawable.errorpages_alert_icon;
    }
}
