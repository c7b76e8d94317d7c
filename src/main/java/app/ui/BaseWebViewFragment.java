package app.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cm_prod.bad.R;

/**
 * The older web screen: getLayoutId() is inflated and a web view is added to it, which loads the
 * page given to loadUrl (at once, or once the view exists). Subclasses hear of each loaded page
 * (onPageLoaded), may take over links (shouldOverrideUrlLoading) and name a menu.
 */
@Deprecated
public abstract class BaseWebViewFragment extends ArgumentsFragment {
    private WebView webView;
    private String pendingUrl;
    private boolean javaScriptEnabled = false;
    private boolean domStorageEnabled = false;
    // Set when a load fails, so the page-finished callback reports it.
    private boolean loadFailed = false;

    public int getLayoutId() {
        return R.layout.legacy_holder_webview_default;
    }

    /** The options menu shown above the page; 0 for none. */
    public int getMenuResourceId() {
        return 0;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url, boolean javaScriptEnabled, boolean domStorageEnabled) {
        this.pendingUrl = url;
        this.javaScriptEnabled = javaScriptEnabled;
        this.domStorageEnabled = domStorageEnabled;
        if (webView != null && url != null) {
            webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
            webView.getSettings().setDomStorageEnabled(domStorageEnabled);
            webView.loadUrl(url);
        }
    }

    /** Called once each page has loaded, or failed to. */
    public void onPageLoaded(WebView page, boolean success, String url) {
    }

    /** True when the subclass handled the link, so the web view does not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (webView != null) {
            webView.destroy();
        }
        webView = new ObservableWebView(getContextSafe());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return BaseWebViewFragment.this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(view, !loadFailed, url);
            }
        });
        ((ViewGroup) view).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A page asked for before the view existed loads now.
        loadUrl(pendingUrl, javaScriptEnabled, domStorageEnabled);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getMenuResourceId() != 0) {
            inflater.inflate(getMenuResourceId(), menu);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
