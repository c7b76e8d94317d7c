/*
 * Hosts one fragment on a colored background, set up entirely through intent extras that the
 * companion builds with createIntent or createArgs. Each extra is read lazily from the launching
 * intent the first time it is used. onCreate applies the theme, title and fragment, onResume fires
 * the analytics callback, and finish launches an optional follow-up screen. The whole extras
 * bundle is passed to the fragment as its arguments, so keys meant for the fragment travel
 * alongside the ones read here.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import java.io.Serializable

/**
 * Simple Activity pour contenir un Fragment sur fond coloré.
 */
open class SingleFragmentActivity5 : AppCompatActivity() {

    private val activityTitle: String? by lazy { intent.getStringExtra("EXTRA_ACTIVITY_TITLE") }
    private val nextIntent: Intent? by lazy {
        intent.getParcelableExtra<Parcelable>("EXTRA_NEXT_INTENT") as? Intent
    }
    private val disconnect: Boolean by lazy { intent.getBooleanExtra("EXTRA_DISCONNECT", false) }
    @Suppress("UNCHECKED_CAST")
    private val fragmentClass: Class<out BaseFragment2>? by lazy {
        intent.getSerializableExtra("EXTRA_FRAGMENT_CLASS") as Class<out BaseFragment2>?
    }
    @Suppress("UNCHECKED_CAST")
    private val analytics: () -> Unit by lazy {
        // The non-null assertion makes onResume throw if the intent carries no such extra, because
        // there is no fallback value.
        intent.getSerializableExtra("EXTRA_ANALYTICS")!! as () -> Unit
    }
    private val contrastTheme: Boolean by lazy {
        // As with analytics, a missing extra fails here, on first access during onCreate.
        intent.getSerializableExtra("EXTRA_CONTRAST_THEME")!! as Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) = run {
        // The theme is chosen before super.onCreate and setContentView so that the window and the
        // inflated layout use the contrast or regular style.
        setTheme(if (contrastTheme) R.style.BadAppTheme_SingleFragmentActivityContrast
        else R.style.BadAppTheme_SingleFragmentActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_single_fragment_colored)

        title = activityTitle

        // On recreation the fragment manager restores the fragment already shown, so a new
        // instance is built only on first creation.
        if (savedInstanceState == null) {
            fragmentClass
                ?.run { Fragment.instantiate(this@SingleFragmentActivity5, name, intent.extras) }
                ?.run { showFragment(this) }
        }
        // This also runs after recreation whenever the flag is set.
        if (disconnect) {
            SessionManager.disconnect()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once per launch, so returning from another screen fires it
        // again.
        analytics.invoke()
        ReactiveUtils.hideToolbarNavIcon(this)
    }

    override fun finish() {
        // The next screen is started before this one finishes, so it takes this activity's place.
        nextIntent?.run { startActivity(this) }
        super.finish()
    }

    // region IntentFactory
    companion object IntentFactory {
        /**
         * Every value is passed explicitly to createArgs, so the "Info" and "OK" defaults here
         * replace createArgs' string-resource defaults.
         */
        fun createIntent(context: Context,
                         activityTitle: String = "Info",
                         title: String = "Info",
                         subtitle: String? = null,
                         validateText: String = "OK",
                         extras: Bundle? = null,
                         success: Boolean = true,
                         fragmentClass: Class<out BaseFragment2> = BaseFragment2::class.java,
                         nextIntent: Intent? = null,
                         analytics: () -> Unit = {},
                         contrastTheme: Boolean = FeatureFlags.isContrastThemeEnabled(),
                         disconnect: Boolean = false): Intent = Intent(context, SingleFragmentActivity5::class.java).putExtras(
                createArgs(
                        activityTitle,
                        title,
                        subtitle,
                        validateText,
                        extras,
                        success,
                        fragmentClass,
                        nextIntent,
                        analytics,
                        contrastTheme,
                        disconnect
                )
        )

        fun createArgs(activityTitle: String = StringResources.getString(R.string.sign_up),
                       title: String = StringResources.getString(R.string.sign_up),
                       subtitle: String? = null,
                       validateText: String = StringResources.getString(R.string.ok),
                       extras: Bundle? = null,
                       success: Boolean = true,
                       fragmentClass: Class<out BaseFragment2> = BaseFragment2::class.java,
                       nextIntent: Intent? = null,
                       analytics: () -> Unit = {},
                       contrastTheme: Boolean = FeatureFlags.isContrastThemeEnabled(),
                       disconnect: Boolean = false): Bundle? = Bundle().apply {
            put("EXTRA_ACTIVITY_TITLE", activityTitle)
            put("EXTRA_TITLE", title)
            put("EXTRA_SUBTITLE", subtitle)
            put("EXTRA_VALIDATE_TEXT", validateText)
            put("EXTRA_SUCCESS", success)
            put("EXTRA_DISCONNECT", disconnect)
            put("EXTRA_NEXT_INTENT", nextIntent)
            put("EXTRA_FRAGMENT_CLASS", fragmentClass)
            put("EXTRA_ANALYTICS", analytics as Serializable)
            put("EXTRA_CONTRAST_THEME", contrastTheme)
        }.apply { extras?.let { putAll(it) } }
    }
    // endregion
}
