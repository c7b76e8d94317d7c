/*
 * Defers loading until the fragment is visible to the user and at least STARTED, then sends the
 * request from createRequest through StreamCache and shows the response as a nested fragment. If
 * the visible hint arrives before start, a one-shot ON_START observer runs the load later.
 * loadState is saved to and restored from the instance bundle, so a fragment that already loaded
 * does not ask again. Subclasses supply createRequest and may override layoutRes and showResult.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class BaseLoadableFragment : BaseFragment() {

    /**
     * Theme for this fragment's inflater; it is also passed to both fallbacks and to the nested
     * fragment.
     */
    open val layoutRes: ThemeId
        get() = ThemeId(R.style.RE_Theme_Default)

    private enum class LoadState {
        IDLE,
        LOADING,
        LOADED
    }

    abstract fun createRequest(): Link

    /**
     * Only one pending observer is kept, so repeated visible hints before start trigger a single
     * load.
     */
    private var startObserver: LifecycleObserver? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                loadContent()
            } else {
                startObserver?.let { lifecycle.removeObserver(it) }
                val observer = object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onCreate() {
                        // Removes itself, so the load runs once for this registration rather than
                        // on every later start.
                        lifecycle.removeObserver(this)
                        startObserver = null
                        loadContent()
                    }
                }
                startObserver = observer
                lifecycle.addObserver(observer)
            }
        }
    }

    /**
     * Restored in createView from the saved bundle and written back in onSaveInstanceState.
     */
    private var loadState = LoadState.IDLE
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        var inflater = super.onGetLayoutInflater(savedInstanceState)
        // Wraps the inflater so views inflated for this fragment use the layoutRes theme.
        inflater = layoutRes.cloneInflater(inflater)
        return inflater
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A stored state in the bundle wins; with no bundle or no entry, the current value is
        // kept.
        loadState = (savedInstanceState
            ?.getSerializable(LoadState::class.java.name) as? LoadState)
            ?: loadState
        // With no inflater, a bare View is returned instead of null.
        return inflater?.inflate(
            R.layout.re_element_single_fragment_layout,
            container, false
        ) ?: View(context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keyed by the enum's class name, matching the read in createView.
        outState.putSerializable(LoadState::class.java.name, loadState)
    }


    private fun loadContent() {
        // A retry while still loading starts a new request; only a finished load is skipped
        if (loadState == LoadState.LOADED) {
            return
        }
        loadState = LoadState.LOADING
        val link = createRequest()
        val flow = SpidLinkResolver().createSpidFlow(link, this)
        val fallback0 = BundleHelper.router.buildFallback(this, args = layoutRes)
        val router = BundleHelper.router
        // The retry fallback calls loadContent again, and because the state is still LOADING
        // rather than LOADED, the retry sends a new request.
        val fallback =
            router.buildFallbackWithRetry(this, { loadContent() }, layoutRes)
        StreamCache.requestStream(flow, object : BaseRouter(
            fallback,
            fallback0
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // Results that arrive when the fragment is no longer added are dropped, and
                // loadState stays LOADING.
                if (!isAdded) return
                // Set before the type check, so a response that is not a SpidResponse still counts
                // as loaded.
                loadState = LoadState.LOADED
                val resultView = result.response as? SpidResponse
                resultView?.let { showResult(it) }
            }
        })
    }


    /**
     * Forwards the analytics of the content when it is a SpidView, adds the response's fragment
     * into R.id.holder, then hides R.id.empty.
     */
    open fun showResult(spidResponse: SpidResponse) {
        val errorContent = spidResponse.content
        val analytics = (errorContent as? SpidView)?.analytics
        analytics?.let { BundleHelper.analytics().listCallback?.invoke(it) }
        val newFragment = spidResponse.asNewFragmentInstance(layoutRes)
        newFragment?.let { FragmentHelper.addNestedFragment(this, it, R.id.holder) }
        view?.findViewById<View>(R.id.empty)?.let { ShapeData.setVisible(it, false) }
    }

}
