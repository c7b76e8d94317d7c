package app.ui

import android.app.Activity
import android.graphics.PorterDuff

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors

import com.cm_prod.bad.R

/**
 * [ToolbarLifecycleCallbacks] implementation responsible for customizing the
 * navigation of a service.
 */
open class ToolbarBackController : ToolbarLifecycleCallbacks() {

    /**
     * Whether the content of the flow activity has a flow identifier.
     *
     * @param activity The flow activity.
     */
    open fun hasFlowId(activity: Activity) = (activity as? SingleContentActivity)?.content?.flowId != null

    /**
     * Whether the content of the flow activity allows going back; true when
     * the activity has no content.
     *
     * @param activity The flow activity.
     */
    open fun canGoBack(activity: Activity) = (activity as? SingleContentActivity)?.content?.hasCanGoBackConfiguration() != false

    /**
     * Only flow activities with a flow id that allow going back get the close button; all others
     * get the default handling. The up-button check after this runs for every activity.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is SingleContentActivity && hasFlowId(activity) && canGoBack(activity)) {
            activity.findViewById<Toolbar?>(R.id.toolbar)?.apply {
                // Replace the navigation button with a button leaving the flow.
                AccessibilityItem.setNavigationDescription(this, EncodedStringLoader.getDecodedString(R.string.content_close))
                // Calling setSupportActionBar again would replace an existing action bar.
                if (activity.supportActionBar == null) {
                    activity.setSupportActionBar(this)
                }

                // mutate() keeps the color filter off other users of the shared drawable.
                val icon = ContextCompat.getDrawable(activity, R.drawable.common_ic_cross)?.mutate()
                icon?.setColorFilter(MaterialColors.getColor(this, android.R.attr.textColorPrimary), PorterDuff.Mode.SRC_ATOP)
                setNavigationIcon(icon)

                setNavigationContentDescription(R.string.info_close_cta)

                setNavigationOnClickListener { view ->
                    val content = activity.content
                    val title = content?.configurations?.get("flowExitConfirmTitle")
                    val message = content?.configurations?.get("flowExitConfirmText")

                    // Confirmation is asked only when both title and message are non-blank;
                    // otherwise the flow closes at once.
                    if (!title.isNullOrBlank() && !message.isNullOrBlank()) {
                        // Dialog title and message are filled.
                        DialogFactory2.showValidateDialog(
                            title.orEmpty(),
                            message.orEmpty(),
                            onConfirm = {
                                // The flow closes only on a positive answer; dismissing leaves it
                                // open.
                                finishFlow(activity)
                            }
                        ).show(activity.supportFragmentManager, null)
                    } else {
                        finishFlow(activity)
                    }
                }
            }
        } else {
            // Default toolbar handling applies when the close button is not installed.
            super.onActivityResumed(activity)
        }

        // Hide the up button when the content cannot go back.
        if (!canGoBack(activity)) {
            (activity as? SingleContentActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Finishes a flow by clearing the navigation stack and closing the
     * [activity].
     */
    private fun finishFlow(activity: Activity) {
        // The navigation stack is cleared before the activity finishes.
        NavigationStackManager.clearCurrentStack()
        activity.finish()
    }
}
