/*
 * Hosts the home screen: it rejects unauthenticated sessions, sets up the toolbar, and on first
 * creation fills the widget, home card and news feed containers with fragments chosen by feature
 * flags and demo state. The shared BadBottomNavigation.lastIntent links its entry points:
 * createIntent reuses it, and onResume forwards to it when it names another activity. Settings
 * button visibility is driven from outside through showSettingsButton and hideSettingsButton.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

@ScreenTracking(
    sessionNameRes = R.string.home_activity_session_name,
    sessionPublicName = R.string.home_activity_session_public_name,
    name = R.string.home_activity_name
)
class HomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Returns the last bottom-navigation intent when there is one, so the result may open a
         * screen other than HomeActivity; only without it is a fresh HomeActivity intent built.
         * With preventBackStack true, the default, NEW_TASK and CLEAR_TASK make the target the
         * root of a new task.
         */
        fun createIntent(context: Context, preventBackStack: Boolean = true): Intent {
            return (BadBottomNavigation.lastIntent ?: Intent(context, HomeActivity::class.java)).also {
                if (preventBackStack){
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
        }

        /**
         * Declared in the companion as a HomeActivity extension so it can call startActivity on
         * the activity; it records the tracking event first, then opens LoadingActivity with the
         * profile menu path as a relative link.
         */
        private fun HomeActivity.onSettingsClicked(view: View) {
            AnalyticsTracker.trackEventIds(
                R.string.home_activity_track_event_ids_main,
                R.string.home_activity_track_event_ids_action,
                R.string.home_activity_track_event_ids_label,
                R.string.home_activity_session_name,
                R.string.home_activity_session_public_name,
                R.string.home_activity_name
            )
            startActivity(
                LoadingActivity.Companion.createIntentWithLinks(
                    this,
                    Link(ResourceUtils.getString(R.string.profile_menu_path), Link.LinkType.RELATIVE)
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // When the remembered intent names a different activity class, every resume forwards to
        // it; an intent for HomeActivity itself is skipped so the screen does not start itself
        // again.
        BadBottomNavigation.lastIntent?.let {
            if (it.component?.className != javaClass.name){
                startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an authenticated session the activity disconnects and returns before any layout
        // is set, so none of the later setup runs.
        if (!SessionManager.isAuthenticated()) {
            SessionLogger.logExpired("ReHomeActivity onCreate EISessionManager.isAuthenticated() return false ")
            SessionManager.disconnect(fromUser = true)
            return
        }

        setContentView(R.layout.re_activity_home)

        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.isVisible = FeatureFlags.isToolbarEnabled()
            findViewById<View>(R.id.disconnect).isVisible = FeatureFlags.isLegacyHeaderEnabled()
            setupToolbar(it)
        }

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores the earlier ones, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            if (FeatureFlags.isWidgetsEnabled() && FeatureFlags.isAccountWidgetEnabled()) {
                val widgetFragment = Fragment.instantiate(
                    this,
                    ScreenRouter().getFeatureActivityClass(ScreenId.ACCOUNT_WIDGET_FRAGMENT).name
                )
                addFragment(widgetFragment, addToBackStack = false, containerId = R.id.widget_holder)
            }

            // Three cases: a non-demo session with the card flag on gets the card fragment; with
            // the flag off the notifications holder gets the card header background instead; a
            // demo session with the flag on gets neither.
            if (!SessionManager2.isDemo() && FeatureFlags.isHomeCardEnabled()) {
                Fragment.instantiate(
                    this,
                    HomeCardFragment::class.java.name
                ).let {
                    addFragment(it, addToBackStack = false, containerId = R.id.home_card_holder)
                }
            }else if (!FeatureFlags.isHomeCardEnabled()){
                val backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.home_card_header_background)
                backgroundDrawable?.let {
                    (findViewById<View>(R.id.notifications_holder) as ViewGroup).background = it
                }
            }

            Fragment.instantiate(
                this,
                NewsFeedFragment::class.java.name
            ).let {
                addFragment(it, addToBackStack = false, containerId = R.id.notifications_holder)
            }
        }

        // The server's menu: the tabs, the "more" entries and the switches read from it.
        StreamCache.requestStream(MenuServiceProvider().fetchMenuService(ThemeAttributeReader(this)))

        ReviewFlow.showReviewFlow(this) { reviewpromotionAppeared ->
            ViewUtils.logger.debug("Review App Dialog : $reviewpromotionAppeared")
        }

        if (FeatureFlags.isReviewEnabled()) NoopTracker.setEnabled(false)
    }

    /**
     * Both toggles act only outside demo sessions and with the settings flag on; otherwise the
     * button keeps whatever visibility the layout gives it.
     */
    fun showSettingsButton(){
        if (!SessionManager2.isDemo() && FeatureFlags.isShowSettingsButton()){
            findViewById<View>(R.id.setting)?.isVisible = true
            findViewById<View>(R.id.setting)?.setOnClickListener {
                onSettingsClicked(it)
            }
        }
    }

    fun hideSettingsButton(){
        if (!SessionManager2.isDemo() && FeatureFlags.isShowSettingsButton()){
            findViewById<View>(R.id.setting)?.isVisible = false
        }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setActivityTitle(toolbar.title)
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        toolbar.findViewById<RelativeLayout>(R.id.setting)?.contentDescription = getString(R.string.home_activity_content_description)
        toolbar.findViewById<RelativeLayout>(R.id.setting)?.let { AccessibilityItem.setRoleAccessibility(it, AccessibilityRole.BUTTON, null) }
    }
}
