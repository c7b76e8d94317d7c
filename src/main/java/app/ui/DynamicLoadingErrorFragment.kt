/*
 * Builds a list screen from the data in view3: each section becomes a row, the theme comes from
 * theme2, and the options menu and elevation come from the same data. Loading starts once the view
 * exists. requestContent sends link requests through a RequestTracker made in onCreate. A failed
 * request shows an error overlay from a stub in the host activity, and a timer hides it again.
 * Tapping a row either opens one link or passes a whole group of links to a shared listener.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.cm_prod.bad.R

class DynamicLoadingErrorFragment : ElementListFragment(), TransitionCallback, SpidResponseHost,
    ThemeHost {

    /**
     * This is computed once on first read, so a later change to view3 does not change the layout.
     * It falls back to the parent's layout when view3 or its layout is null.
     */
    private val layoutId2: Int by lazy {
        view3?.layout?.let { it.getDrawableResId() } ?: super.layoutId
    }
    /**
     * A ViewStub can be inflated only once, and lazy keeps the first result. If the activity or
     * the stub is absent at first read, null is kept and the error overlay never appears.
     */
    private val errorStub: View? by lazy { activity?.findViewById<ViewStub>(R.id.spid_dynamic_loading_error_stub)?.inflate() }
    private val errorText: TextView? by lazy { errorStub?.findViewById<TextView>(R.id.dynamic_loading_error_text) }
    private val errorIcon: LottieAnimationView? by lazy { errorStub?.findViewById<LottieAnimationView>(R.id.dynamic_loading_error_icon) }
    private val retryContainer: View? by lazy { errorStub?.findViewById<View>(R.id.dynamic_loading_error_retry_container) }

    // Hides the error view again after five seconds.
    private val retryTimer = object : CountDownTimer(5000, 5000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            errorStub?.isVisible = false
        }
    }

    private var presenter: RequestTracker? = null

    override val layoutId: Int get() = layoutId2

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // Rows are added between setup and renderContent, so rendering runs after every section
        // row exists.
        SpidViewHelper.setupView(this, view, view3)
        // Every section row gets the same flag. It is true only with three or more sections, so
        // two sections give false for both rows.
        view3?.sections?.map { content ->
            SectionItemView(
                this,
                content,
                (view3?.sections?.size ?: 0) > 2,
            )
        }
            ?.forEach { addElement(it) }
        SpidViewHelper.renderContent(this, view, view3)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestContent reaches this tracker through a safe call, so a request made before this
        // point is dropped and its listener is never told.
        presenter = RequestTracker(this)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Without theme2, the inflater here and the context below stay unchanged. With theme2,
        // both use its themeId.
        return theme2?.cloneInflater(inflater) ?: inflater
    }

    override fun getContext(): Context {
        return theme2?.let { ContextThemeWrapper(super.getContext(), it.themeId) }
            ?: super.getContext()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        SpidViewHelper.populateOptionsMenu(menu, this, view3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data loads only when a redirect link is present, but elevation is applied either way.
        if (!RedirectionController.isRedirectLinkMissing(view3)) {
            loadData()
        }
        SpidElevationHelper.applyElevation(this, view3)
    }

    // The callback runs loading again.
    private fun loadData() {
        FragmentHelper.showBackPressInterceptor(this) { loadData() }
    }

    override fun onBind(link: ActionItem, view: View) {
        view.findViewById<TextView>(R.id.lisa_button).apply {
            text = link.title
            setOnClickListener { RedirectHelper.navigateToLink(link.link, this@DynamicLoadingErrorFragment) }
        }
        view.findViewById<View>(R.id.main_link).apply {
            // Both bind methods show main_link and then call onViewBound, which does nothing here.
            isVisible = true
            onViewBound(this)
        }
    }

    override fun onBindGroup(group: ActionItem, links: ArrayList<ActionItem>, view: View) {
        view.findViewById<TextView>(R.id.lisa_button).apply {
            text = group.title
            // A group row hands all its links to the batch listener at once, and nothing happens
            // if no listener is registered.
            setOnClickListener { ComponentRegistry.sessionHandler.batchListener?.invoke(this@DynamicLoadingErrorFragment, links) }
        }
        view.findViewById<View>(R.id.main_link).apply {
            isVisible = true
            onViewBound(this)
        }
    }

    open fun onViewBound(view: View) {

    }

    fun onItemSelected(link: Link, selected: Boolean) {
        // The selection is forwarded only when a toggle listener is set.
        ComponentRegistry.sessionHandler.toggleListener?.invoke(link, selected)
    }

    fun requestContent(link: Link, listener: MapResultListener?) {
        presenter?.load(link, listener = object : MapResultListener {
            override fun onError(error: ErrorResult) {
                errorStub?.let { stub ->
                    if (stub.isVisible) {
                        retryTimer.cancel()
                    }
                    errorText?.text = getString(R.string.dynamic_loading_error_fragment_text)
                    retryTimer.start()
                    errorStub?.isVisible = true
                    errorIcon?.let {
                        it.isVisible = true
                        it.playAnimation()
                    }
                    // The retry area stays hidden while the error is shown.
                    retryContainer?.isVisible = false
                }
                // The caller's listener is told of the error even when no overlay exists.
                listener?.onError(error)
            }

            override fun onResponse(response: SuccessResult) {
                listener?.onResponse(response)
            }
        })
    }
}
