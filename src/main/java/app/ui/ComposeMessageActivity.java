/*
 * Screen for writing a mail message, which shows a MailFormFragment once the mail bank parameters
 * are known. The parameters are cached in the MailSessionHolder singleton. When they are absent,
 * onCreate queues a MailBankParametersService call and shows the progress bar, and
 * onMailBankParametersLoaded stores the result and shows the content. If the profile has not
 * subscribed and subscription is required, ActivationActivity runs first with request code 105.
 * The form is added only if that screen returns RESULT_OK; any other result finishes this screen.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cm_prod.bad.R;
import android.app.Activity;

@ScreenTag(chapter = R.string.activity_menu_reference, page = R.string.activity_menu_reply, section = R.string.activity_menu_feature)
public class ComposeMessageActivity extends BaseActivity2 implements MailBankParametersListener {
    private View progressBar;
    /**
     * Shared singleton, so a profile that is already cached skips the network call in onCreate.
     */
    private MailSessionHolder sessionHolder = MailSessionHolder.getInstance();

    public static Intent createIntent(Context context, String subject, String message, String idConversation) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        intent.putExtra("EXTRA_SUBJECT", subject);
        intent.putExtra("EXTRA_MESSAGE", message);
        intent.putExtra("EXTRA_ID_CONV", idConversation);
        return intent;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_space_mail_activity_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.re_activity_layout_single_fragment;
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.finish_menu;
    }

    /**
     * Up behaves like the back button rather than the base goBack.
     */
    @Override
    public boolean handleHomeUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressBar = findViewById(R.id.progress_bar);
        // Without a cached profile, the content appears only after onMailBankParametersLoaded.
        if (this.sessionHolder.getProfile() == null) {
            requestMailBankParameters();
        } else {
            showContent(savedInstanceState);
        }
    }

    private void requestMailBankParameters() {
        String doaAeId = SummaryFormatter.Companion.getDefaultLabel();
        enqueueCall(new MailBankParametersService(doaAeId, FeatureFlags.isSubscriptionRequired(), this));
        // onServiceFinished hides the bar again.
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMailBankParametersLoaded(MailBankParameters mailBankParameters) {
        this.sessionHolder.setProfile(mailBankParameters);
        // The content is shown only when BundleHelper.isActivityValid accepts this activity at the
        // time the response arrives.
        if (BundleHelper.isActivityValid(this)) {
            showContent(null);
        }
    }

    @Override
    public void onServiceFinished(WebService webService) {
        super.onServiceFinished(webService);
        // Hides the bar after each finished call, once the base session handling has run.
        this.progressBar.setVisibility(View.GONE);
    }

    private void showContent(Bundle savedInstanceState) {
        // The subscription check comes before the saved-state check, so an unsubscribed profile
        // opens ActivationActivity even when the screen is re-created.
        if (!this.sessionHolder.getProfile().isUserHasSubscribed() && FeatureFlags.isSubscriptionRequired()) {
            startActivityForResult(new Intent(this, ActivationActivity.class), 105);
        } else if (savedInstanceState == null) {
            // On re-creation the fragment manager restores the earlier fragment, so adding a new
            // one would duplicate it.
            addFragment(new MailFormFragment(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                addFragment(new MailFormFragment(), false);
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
