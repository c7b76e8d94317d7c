/*
 * WebView subclass whose constructors each install a listener that routes navigation and
 * page-finish events through the replaceable mIWebViewCallbacks. A URL is taken from the WebView
 * when urlCheck returns true or when it contains a known link scheme, which is then passed to
 * RedirectHelper as a native link. A finished page whose URL passes finishCheck closes the
 * enclosing fragment's activity. The listener reads the property on every event, so replacing it
 * takes effect at once.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class TabWebView : ObservableWebView {
    /** Set by the page's host; the defaults leave every URL to the WebView. */
    var mIWebViewCallbacks: IWebViewCallbacks = object : IWebViewCallbacks {}

    constructor(context: Context) : super(context) {
        addListener(object : Listener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                // Comparing with true treats a null result like false, and the short-circuiting ||
                // tests the scheme only when urlCheck did not take the URL.
                return mIWebViewCallbacks.urlCheck(view, url) == true || handleSchemeUrl(url)
            }

            override fun onPageFinished2(view: WebView, isReload: Boolean, url: String?) {
                if (mIWebViewCallbacks.finishCheck(url)) {
                    // Nothing happens when the view has no enclosing fragment or that fragment has
                    // no activity.
                    findFragment()?.activity?.finish()
                }
            }

            private fun handleSchemeUrl(url: String): Boolean {
                val scheme = Link.LinkScheme.findByUrl(url)
                return if (scheme != null) {
                    // Everything before the first occurrence of the scheme text is dropped: with
                    // scheme text S, the URL "prefix-S/path" becomes "S/path". A null fragment is
                    // passed on as is.
                    RedirectHelper.navigateToLink(Link(url.substring(url.indexOf(scheme.scheme)), Link.LinkType.NATIVE), findFragment())
                    true
                } else {
                    false
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // This is the same listener as in the one-argument constructor, so any change must be made
        // in all three copies.
        addListener(object : Listener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return (mIWebViewCallbacks.urlCheck(view, url) == true || handleSchemeUrl(url))
            }

            override fun onPageFinished2(view: WebView, isReload: Boolean, url: String?) {
                if (mIWebViewCallbacks.finishCheck(url)) {
                    findFragment()?.activity?.finish()
                }
            }

            private fun handleSchemeUrl(url: String): Boolean {
                val scheme = Link.LinkScheme.findByUrl(url)
                return if (scheme != null) {
                    RedirectHelper.navigateToLink(Link(url.substring(url.indexOf(scheme.scheme)), Link.LinkType.NATIVE), findFragment())
                    true
                } else {
                    false
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // This is the third copy of the same listener, kept identical to the other two.
        addListener(object : Listener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return mIWebViewCallbacks.urlCheck(view, url) == true || handleSchemeUrl(url)
            }

            override fun onPageFinished2(view: WebView, isReload: Boolean, url: String?) {
                if (mIWebViewCallbacks.finishCheck(url)) {
                    findFragment()?.activity?.finish()
                }
            }

            private fun handleSchemeUrl(url: String): Boolean {
                val scheme = Link.LinkScheme.findByUrl(url)
                return if (scheme != null) {
                    RedirectHelper.navigateToLink(Link(url.substring(url.indexOf(scheme.scheme)), Link.LinkType.NATIVE), findFragment())
                    true
                } else {
                    false
                }
            }
        })
    }
}
