/*
 * Web view screen configured from its host activity's intent extras: the page URL, the title,
 * JavaScript and DOM storage switches, and an optional extra that switches to a menu with a call
 * item. Links with the subscribe: scheme open a loading activity instead of loading in the page,
 * and back presses walk the web history before leaving.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cm_prod.bad.R;

@Deprecated
public class LegacyWebFragment extends LegacyWebViewFragment {
    private boolean hasCdcButton = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getHostActivity().getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        // Both switches default to false when their extras are absent; the URL is loaded before
        // the superclass builds the view.
        loadUrl(url, intent.getBooleanExtra("javascript_enabled", false), intent.getBooleanExtra("domstorage_enabled", false));
        getActivity().setTitle(title);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getMenuResourceId() {
        Intent intent = getHostActivity().getIntent();
        // Any non-null value of the extra selects the call menu; hasCdcButton is set only here, so
        // it stays false until the menu is built.
        if (intent.getStringExtra("buttonCdc") != null) {
            hasCdcButton = true;
            return R.menu.menu_web_fragment_with_phone_subscribe_contact_us;
        }
        return super.getMenuResourceId();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a host activity, every URL is consumed and nothing is loaded.
        if (getHostActivity() == null) {
            return true;
        }
        // subscribe: links never reach the web view; for example "subscribe:offer" starts the
        // loading activity and returns true.
        if (url.startsWith("subscribe:")) {
            Context context = getContext();
            String loadingMessage = getLocalizedString(R.string.default_loading_message);
            startActivity(LoadingActivity.Companion.createIntentWithMap(context, loadingMessage,
                    null, getLocalizedString(R.string.loading_activity_display_mode)));
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The call item opens the teller page only when the call menu was chosen; the superclass
        // still handles every item afterwards.
        if (item.getItemId() == R.id.action_call && hasCdcButton)
            openBankTellerPage();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Steps back through web history first; only a page with no history falls back to the
        // superclass.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private void openBankTellerPage() {
        startActivity(new UnreadCountProvider().getFeatureIntent(LinkScheme.BANK_TELLER, null));
    }
}
