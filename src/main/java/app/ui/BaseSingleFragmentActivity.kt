/*
 * Hosts one fragment of a given class on a colored single-fragment layout, and builds launch
 * intents for permission prompts from a PermissionDialogModel. createIntent packs the model's
 * texts, animation, icon, logout flag and permission name into one bundle, and adds an optional
 * pair of animation resources under EXTRA_TRANSITION. onCreate picks the theme from the redesign
 * flag before calling super, then plays the stored transition. It also ends the session when the
 * intent carries a true logout flag. The extras are read lazily from the intent the activity was
 * started with.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

abstract class BaseSingleFragmentActivity(
    fragmentClass: Class<out Fragment>
) : SingleFragmentActivity3(
    fragmentClass = fragmentClass,
    titleProvider = titleProvider@{""},
    layoutResId = R.layout.re_activity_layout_single_fragment_colored,
) {

    companion object {

        /**
         * The caller passes the concrete activity subclass as c. contrastTheme follows the
         * redesign flag at the moment the intent is built, not when the screen opens.
         */
        fun createIntent(
            context: Context,
            model: PermissionDialogModel,
            transition: Pair<Int, Int>? = null,
            c: Class<out BaseSingleFragmentActivity>
        ): Intent {
            val bundle = OptInFragment.Args.buildArgs(
                title = model.title,
                subtitle = model.description,
                footer = model.secondaryDescription,
                button1Text = model.buttonAcceptTitle,
                button2Text = model.buttonCancelTitle,
                anim = model.animation,
                imageRes = model.icon,
                contrastTheme = FeatureFlags.isRedesignEnabled(),
                hasLogout = model.hasLogout,
            ).putExtra(
                key = "EXTRA_PERMISSION",
                value = model.permission,
            )
            // The same bundle is passed for both bundle arguments
            return SingleFragmentActivity.createIntent(context, c, bundle, bundle)
                .putExtra("EXTRA_TRANSITION", transition)
        }
    }

    private val transitionExtra by lazy {
        intent.getSerializableExtra("EXTRA_TRANSITION") as? Pair<Int, Int>
    }

    private val hasLogout by lazy {
        intent?.getSerializableExtra("extra_has_logout") as? Boolean
    }

    protected val permission by lazy {
        intent.getStringExtra("EXTRA_PERMISSION")
    }

    override fun isTransitionEnabled(): Boolean {
        // Returns true only when no transition pair was supplied. A caller-given pair turns the
        // default transition off, and onCreate plays that pair instead.
        return transitionExtra == null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that views inflated during creation use
        // it.
        setTheme(if (FeatureFlags.isRedesignEnabled()) {
            R.style.Theme_Redesign_Main
        } else {
            R.style.Theme_App_Main
        })
        super.onCreate(savedInstanceState)
        transitionExtra?.let { transition ->
            overridePendingTransition(transition.first, transition.second)
        }
        // Compared with true because the lazy value is null when the extra is missing or is not a
        // Boolean.
        if (hasLogout == true) {
            SessionManager.disconnect(fromUser = true)
        }
    }
}
