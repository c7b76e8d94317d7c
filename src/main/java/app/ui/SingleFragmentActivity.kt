package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Provides common functionality for an activity that has a single
 * Fragment used to display content.
 */
open class SingleFragmentActivity
/**
 * Creates an instance of the activity that contains the fragment with the
 * specified layout. The title of the activity is set based on the specified
 * titleProvider. The fragmentClass may be null or omitted. In that case
 * an attempt is made to get the name of the fragment from the intent extras
 * with the key [.FRAGMENT_NAME]
 *
 * @param layoutId layout to apply to the activity or null to use existing
 * @param fragmentClass fragment to instantiate or null to use intent
 * @param titleProvider which gets the title of the activity
 */
constructor(
    open val layoutId: Int? = null,
    val fragmentClass: Class<out Fragment>? = null,
    private val titleProvider: ((SingleFragmentActivity) -> CharSequence?)? = null
) : AppCompatActivity() {
    // The order is layout, then title, then fragment. The fragment is added on first creation
    // only, because after recreation the fragment manager restores it and adding it again would
    // create a duplicate.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set the layout if one was provided
        layoutId?.let { setContentView(it) }
        // set the title if a provider was provided
        titleProvider?.let { provider: (SingleFragmentActivity) -> CharSequence? ->
            provider(
                this
            )?.let { setTitle(it) }
        }
        // if this is not a new creation we have nothing to do
        if (savedInstanceState == null) {
            // see if we have a fragment class
            var fragName = fragmentClass?.name
            // if we don't then get it from the intent extras
            if (fragName == null) {
                // Only used when the constructor got no fragment class. If neither source gives a
                // name, no fragment is shown.
                fragName = intent?.extras?.getString(FRAGMENT_NAME)
            }
            fragName?.let {
                // A missing fragment bundle extra gives a fragment with null arguments.
                val fragment = Fragment.instantiate(
                    this,
                    fragName,
                    intent.getBundleExtra(FRAGMENT_BUNDLE)
                )
                showFragment(
                    activity = this,
                    fragment = fragment
                )
            }
        }
    }

    companion object {
        /*
         * Key for the fragment name that is passed in the intent
         */
        private const val FRAGMENT_NAME = "SingleFragmentActivity.FRAGMENT_NAME"
        /**
         * Key for the bundle handed to the instantiated fragment as its arguments.
         */
        private const val FRAGMENT_BUNDLE = "SingleFragmentActivity.FRAGMENT_BUNDLE"

        /**
         * Utility function which helps you create the intent to launch the designated SingleFragmentActivity with extras
         * @param context - context from which we are launching
         * @param clazz - The Activity to launch
         * @param extras - Any extras to pass to the activity
         * @param fragmentExtras - Any extras to pass to the fragment
         * @return the intent, NOTE: this does not launch the intent
         */
        fun createIntent(
            context: Context, clazz: Class<out SingleFragmentActivity>, extras: Bundle? = null,
            fragmentExtras: Bundle? = null
        ): Intent {
            // Stores a null fragment name, so the activity must supply its own fragmentClass.
            return createFragmentIntent(context, clazz, null, extras, fragmentExtras)
        }

        /**
         * Utility function which helps you create the intent to launch the designated SingleFragmentActivity with extras
         * @param context - context from which we are launching
         * @param clazz - The Activity to launch
         * @param fragmentClass - The fragment to start
         * @param extras - Any extras to pass to the activity
         * @param fragmentExtras - Any extras to pass to the fragment
         * @return the intent, NOTE: this does not launch the intent
         */
        fun createFragmentIntent(
            context: Context,
            clazz: Class<out SingleFragmentActivity>,
            fragmentClass: Class<out Fragment>?,
            extras: Bundle? = null,
            fragmentExtras: Bundle? = null
        ): Intent {
            val intent = Intent(context, clazz)
            intent.putExtra(FRAGMENT_NAME, fragmentClass?.name)
            // Activity extras are added after the fragment name, so a bundle holding the same key
            // would replace it.
            extras?.let { intent.putExtras(it) }
            // Nested as one bundle so the fragment's arguments stay separate from the activity
            // extras.
            fragmentExtras?.let { intent.putExtra(FRAGMENT_BUNDLE, it) }
            return intent
        }
    }
}
