/*
 * Shows one SpidResponse per activity and keeps it in step with NavigationStackManager: content is
 * pushed when it is opened, popped on resume and removed when the activity finishes. A response
 * arrives either as a serializable intent extra read in onCreate or directly through showResponse,
 * and its fragment is shown through showFragment. The companion's openContent either reuses the
 * current activity or starts new ones, and the content's navigationType decides whether root
 * intents come first or the caller finishes. Intent extras also pick the layout, the theme and a
 * fade transition.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Activity that hosts a single piece of SPID content.
 *
 * The activity can be launched either with an existing [SpidResponse] or by passing
 * the serialized response as part of the launching intent.
 *
 * The layout can be overridden declaring `SPID_ACTIVITY_LAYOUT` in the
 * `Intent` extras and the theme via `SPID_ACTIVITY_THEME`.
 */
open class SingleContentActivity : AppCompatActivity(), NamedItem {

    // MARK: - stored variables

    /** The response currently displayed by this activity, if any. */
    var response: SpidResponse? = null
        /**
         * Only this class assigns response: onCreate sets it from the intent extra, and
         * showResponse sets it when content is swapped in place.
         */
        private set

    /** The parsed [NavigationScreen] for the current response. */
    val content: NavigationScreen?
        get() = response?.content

    // MARK: - lazy variables

    private val layoutRes: Int by lazy {
        // Falls back to the single-fragment layout when the launching intent has no
        // SPID_ACTIVITY_LAYOUT extra.
        intent.getIntExtra(
            "SPID_ACTIVITY_LAYOUT",
            R.layout.spid_activity_layout_single_fragment
        )
    }

    /**
     * hasExtra lets an absent extra be told apart from one set to 0: with no extra the result is
     * null and no theme is applied, while an extra of 0 yields 0.
     */
    private val themeRes: Int? by lazy {
        val hasExtra = intent.hasExtra("SPID_ACTIVITY_THEME")
        val theme = intent.getIntExtra("SPID_ACTIVITY_THEME", 0)
        if (hasExtra) theme else null
    }

    // MARK: - public methods

    /**
     * Loads and displays the provided response inside this activity.
     */
    fun showResponse(response: SpidResponse) {
        // Pushes the new content, updates the title and reports analytics before the fragment is
        // shown, so the stack already holds the content when the fragment appears.
        this.response = response
        response.content?.let {
            NavigationStackManager.pushNavigation(it)
            this.title = it.title
            (it as? SpidView)?.analytics?.let { analytics ->
                ComponentRegistry.callbacks.listCallback?.invoke(analytics)
            }
        }
        response.asNewFragmentInstance()?.let { showFragment(it) }
    }

    /**
     * Removes the current content from the navigation stack when the activity finishes.
     */
    protected open fun onFinishContent() {
        // Runs from finish through finishWithTransition, but not from finishFromNavigation, so
        // replaced screens keep their stack entry.
        this.content?.let {
            NavigationStackManager.removeNavigation(it)
        }
    }

    // MARK: - ActivityBase

    override fun onCreate(savedInstanceState: Bundle?) {
        // The callbacks screen hook runs before super.onCreate, and the routes screen hook runs
        // only after the layout is set.
        ComponentRegistry.callbacks.screenCallback.invoke(this)
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a SpidResponse, leaves response null, and then no
        // fragment or title is set.
        response = intent
            ?.getSerializableExtra("SPID_RESPONSE_EXTRA")
            ?.let { it as? SpidResponse }
        response?.let {
            it.asNewFragmentInstance()?.let { fragment -> showFragment(fragment) }
            this.title = it.content?.title
        }

        // check transition animation to use
        if (intent.getBooleanExtra("SpidSingleContentActivity.USE_FADE_TRANSITION_ANIMATION", false)) {
            overridePendingTransition(
                R.anim.fade_in,
                R.anim.fade_out
            )
        } else {
            // With the fade flag off, the content's own incoming transition is applied, if any.
            applyTransition(content?.getNavigationTransitionIn())
        }

        // set theme
        themeRes?.let { ComponentRegistry.routes.resultCodeMapper?.invoke(this, it) }?.let { setTheme(it) }

        // set main layout
        setContentView(layoutRes)
        ComponentRegistry.routes.screenCallback.invoke(this)
    }

    override fun onStart() {
        super.onStart()
        // Passes the response and the fragment currently in fragment_holder to safeLet together
        // with validateContent.
        BundleHelper.safeLet(response, supportFragmentManager.findFragmentById(R.id.fragment_holder), DebugNotifications::validateContent)
    }

    override fun onResume() {
        super.onResume()
        // If popNavigation reports false for the current content, the activity closes and skips
        // the analytics and the debug notification below.
        if (content != null && !NavigationStackManager.popNavigation(content!!)) {
            finish()
            return
        }

        (content as? SpidView)?.analytics?.let {
            ComponentRegistry.callbacks.listCallback?.invoke(it)
        }

        if (SpidValidator.enabled) {
            DebugNotifications.postReportNotification(WeakReference(this))
        }
    }

    /**
     * Any debug report notification posted in onResume is cancelled while the validator is
     * enabled.
     */
    override fun onPause() {
        super.onPause()
        if (SpidValidator.enabled) {
            DebugNotifications.cancelNotifications()
        }
    }

    // MARK: - close managing

    override fun finish() {
        super.finish()
        // Applies the outgoing transition and removes the content from the stack after the system
        // finish.
        finishWithTransition()
    }

    /**
     * Used when a REPLACE navigation closes this screen: the outgoing transition still plays, but
     * onFinishContent is skipped.
     */
    fun finishFromNavigation() {
        super.finish()
        finishWithTransition(withContent = false)
    }

    private fun finishWithTransition(withContent: Boolean = true) {
        applyTransition(content?.getNavigationTransitionOut())
        if (withContent) {
            onFinishContent()
        }
    }

    private fun applyTransition(transition: NavigationTransition?) {
        // A null or DEFAULT transition leaves the system animation unchanged.
        if (transition != null && transition != NavigationTransition.DEFAULT) {
            overridePendingTransition(transition.animationIn, transition.animationOut)
        }
    }

    override fun onBackPressed() {
        // Back is handled only when content exists and allows going back; otherwise the press is
        // consumed and nothing happens.
        content?.let {
            if (it.hasCanGoBackConfiguration()) {
                super.onBackPressed()
            }
        }
    }

    // MARK: - NamedItem

    override fun getLabel(): String
        {
            val activityName = this.javaClass.simpleName
            val title = this.title
            val detail = response?.fromLink
            // For example, a SingleContentActivity titled Home with no fromLink gives
            // "[SingleContentActivity] title: [Home]\n\turl: [null]".
            return "[$activityName] title: [$title]\n\turl: [$detail]"
        }

    // MARK: - companion object

    companion object {

        /**
         * Open new screen related to response
         */
        fun openContent(response: SpidResponse, fragment: Fragment, isNewTask: Boolean = false, mandatoryClose: Boolean = false) {
            // Warnings from the response analysis are shown only while the validator is enabled.
            if (SpidValidator.enabled) {
                response.analysis?.let(DebugNotifications::showWarnings)
            }

            // A fragment that is not attached to an activity has no activity, so nothing opens.
            fragment.activity?.let { activity ->
                if (mandatoryClose && activity is SingleContentActivity) {
                    activity.showResponse(response)
                } else {
                    // isNewTask is carried as the fade-transition flag that the new activity reads
                    // in onCreate.
                    val intent = buildIntent(activity, response).apply {
                        putExtra("SpidSingleContentActivity.USE_FADE_TRANSITION_ANIMATION", isNewTask)
                    }
                    val intents = buildNavigationIntents(response, activity, intent)
                    // startActivities stacks the list in order, so the response's own intent,
                    // added last, ends up on top.
                    ActivityCompat.startActivities(activity, intents.toTypedArray())
                }
            }
        }

        private fun buildIntent(activity: Activity, response: SpidResponse): Intent {
            // A WEB_VIEW content with a URL is opened through getYoutubeIntent instead of a routed
            // activity.
            webViewIntent(response.content)?.let { return it }

            // The router receives the extras map before the intent is built, and every entry in
            // the map afterwards is copied into the intent.
            val extras = hashMapOf<String, Serializable>("SPID_RESPONSE_EXTRA" to response)
            return Intent(
                activity,
                ComponentRegistry.routes.activityRouter.invoke(response, extras)
            ).apply {
                extras.forEach { (key, value) -> putExtra(key, value) }
            }
        }

        private fun webViewIntent(content: NavigationScreen?): Intent? {
            // Returns null unless content is a SpidView of type WEB_VIEW with a source link URL.
            val spidView = content as? SpidView ?: return null
            if (spidView.type != SpidView.ViewType.WEB_VIEW) return null
            val url = spidView.source?.link?.url ?: return null
            return ViewUtils.TransformState.getYoutubeIntent(url)
        }

        private fun buildNavigationIntents(response: SpidResponse, activity: Activity, intent: Intent): ArrayList<Intent> {
            val intents = arrayListOf<Intent>()
            response.content?.apply {
                // Content with no navigationType defaults to ADD, which adds no extra intents and
                // finishes nothing.
                if (navigationType == null) navigationType = NavigationType.ADD
                if (activity is SingleContentActivity) {
                    val parentNavigationType = activity.content?.navigationType
                    // A REPLACE opened from a ROOT screen is promoted to ROOT, since replacing the
                    // root makes the new screen the root.
                    if (parentNavigationType == NavigationType.ROOT && navigationType == NavigationType.REPLACE) {
                        navigationType = NavigationType.ROOT
                    }
                }
                // The content is pushed before the activity starts, and the new activity's
                // onResume pops it.
                NavigationStackManager.pushNavigation(this)

                when (navigationType) {
                    NavigationType.ROOT -> {
                        // For ROOT, the intents from intentBuilder go first so they sit beneath
                        // the new screen.
                        ComponentRegistry.routes.intentBuilder.invoke(intent, this)?.let {
                            intents.addAll(it)
                        }
                    }
                    NavigationType.REPLACE -> {
                        // For REPLACE, the calling screen closes, and a SingleContentActivity
                        // keeps its stack entry.
                        if (activity is SingleContentActivity) {
                            activity.finishFromNavigation()
                        } else {
                            activity.finish()
                        }
                    }
                    else -> {}
                }
                // When response.content is null this line is never reached and the list comes back
                // empty.
                intents.add(intent)
            }
            return intents
        }

        /**
         * Build the extra parameters to pass to the `Intent` for theme and layout override
         * @param themeId theme id
         * @param layoutId layout id
         * @return extras map
         */
        fun buildExtras(layoutId: Int? = null, themeId: Int? = null): HashMap<String, Serializable> {
            // Only non-null ids are added, under the same keys that layoutRes and themeRes read;
            // buildExtras(themeId = 5) gives a map holding only SPID_ACTIVITY_THEME = 5.
            val extras = hashMapOf<String, Serializable>()
            layoutId?.let { extras["SPID_ACTIVITY_LAYOUT"] = it }
            themeId?.let { extras["SPID_ACTIVITY_THEME"] = it }
            return extras
        }

    }

}
