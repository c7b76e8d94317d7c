/*
 * A web-view screen driven by the SpidView returned from view3. It lazily reads boolean flags for
 * JavaScript, local storage and back navigation, and picks its layout. It wraps the layout
 * inflater with the host theme and loads the source link's URL while creating the view. Once the
 * view exists, it attaches a listener built by the SDK fragment factory and, when JavaScript is
 * on, exposes each registered callback as a JavaScript interface under its label.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

open class ConfiguredWebViewFragment : WebViewFragment(), SpidResponseHost, ThemeHost {

    /**
     * Lazy, so the value is computed on first use and kept; if view3 is null at that moment the
     * flag stays false for this instance.
     */
    private val useJavascript by lazy {
        view3?.run {
            hasBooleanConfiguration("useJavascript")
        } ?: false
    }

    private val useLocalStorage by lazy {
        view3?.run {
            hasBooleanConfiguration("useLocalStorage")
        } ?: false
    }

    override val layoutId: Int by lazy {
        // Falls back to the parent's layout when view3 or its layout is null.
        view3?.layout?.let { ViewHelper2.getDrawableResId(it) } ?: super.layoutId
    }

    /**
     * Read once at construction from the SDK config, unlike the lazy flags above.
     */
    override val shouldCloseOnViewCreated: Boolean = ComponentRegistry.sdkConfig.enabled

    override val isBackNavigationEnabled: Boolean by lazy {
        view3?.run {
            hasBooleanConfiguration("forwardBackNavigation")
        } ?: false
    }

    override fun getTheme2(): ThemeId?
        = ThemeHost.MapBoundsHelper.getThemeOf(this)

    override fun getResponse2(): SpidResponse?
        = SpidResponseHost.SpidResponseHelper.getResponse(this)

    override fun getLabel(): String
        = SpidResponseHost.SpidResponseHelper.describeHost(this)

    override fun getView3(): SpidView?
        = SpidResponseHost.SpidResponseHelper.getViewOf(this)

    /**
     * A missing theme, or a theme whose cloneInflater returns null, leaves the parent's inflater
     * in use.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val theme = this.theme2
        if (theme != null) {
            val themeInflater = theme.cloneInflater(baseInflater)
            if (themeInflater != null) {
                return themeInflater
            }
        }
        return baseInflater
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val result = super.createView(inflater, container, savedInstanceState)

        val link = view3?.source?.link

        // just load it now
        val url = buildUrl(link)
        // A null link or null URL skips loading. The lazy flags are usually first evaluated here,
        // when passed to loadUrl.
        if (url != null) {
            loadUrl(url, useJavascript, useLocalStorage)
        }

        setHasOptionsMenu(true)

        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the web view exists; the factory receives this fragment and its
        // result becomes a web view listener.
        ComponentRegistry.sdkConfig.fragmentFactory?.let { factory ->
            webView?.addListener(factory(this))
        }
        if (useJavascript) {
            // Only with JavaScript enabled; a null items list registers nothing.
            ComponentRegistry.callbacks.items?.forEach {
                webView?.addJavascriptInterface(it, it.label)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        SpidViewHelper.populateOptionsMenu(menu, this, view3)
    }

    /**
     * Example: a RELATIVE link with url "/a" gives the default base URL followed by "/a". Any
     * other type returns url unchanged, and a null link gives null.
     */
    private fun buildUrl(link: Link?): String? {
        return if (link?.type == Link.LinkType.RELATIVE) {
            BaseWebService.getDefaultBaseUrl() + link.url
        } else {
            link?.url
        }
    }
}
