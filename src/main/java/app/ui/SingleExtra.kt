package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/**
 * Utility function to help facilitate packaging/unpackaging of a single extra
 * to or from context or fragment arguments
 */
object SingleExtra {
    /**
     * There is one fixed key, so a bundle or intent holds only one such extra, and a second put
     * replaces the first.
     */
    private const val EXTRA_KEY = "single_extra"

    /**
     * Creates a bundle to be used as fragment arguments. The resulting bundle
     * should be dealt with using
     * [SingleExtra.getExtraFromFragment]
     *
     * @param extra to package
     * @return bundle to be used as fragment arguments or to be attached to
     * an intent.
     * @see SingleExtra.getExtraFromFragment
     */
    @JvmStatic
    fun toBundle(extra: Serializable?): Bundle {
        val args = Bundle()
        args.putSerializable(
            EXTRA_KEY,
            extra
        )
        return args
    }

    /**
     * Helper function which allows unpackaging of an extra from fragment
     * arguments. This call only works if the call to
     * [SingleExtra.toBundle]
     * was used to package this object. Otherwise this call will always return null
     *
     * @param fragment to unpackage the extracted object from
     * @return extracted object from fragment arguments
     * @see SingleExtra.toBundle
     */
    @JvmStatic
    fun getExtraFromFragment(fragment: ArgumentsFragment): Serializable? {
        // Gives null when the fragment has no arguments or the key is absent.
        val args = fragment.arguments
        return args?.getSerializable(EXTRA_KEY)
    }

    /**
     * Method to assist with creating an intent with a single extra
     *
     * @param context to create the intent from
     * @param clazz to launch
     * @param extra to package
     * @return intent that includes the packaged extra
     * @see SingleExtra.getExtraFromActivity
     */
    @JvmStatic
    fun createIntent(
        context: Context?,
        clazz: Class<*>?,
        extra: Serializable?
    ): Intent {
        return attachExtra(
            Intent(context, clazz),
            extra
        )
    }

    /**
     * Helper function to attach a serializable extra to an existing intent
     *
     * @param intent to launch
     * @param extra to attach to an intent
     * @return intent that includes the packaged extra
     * @see SingleExtra.getExtraFromActivity
     */
    fun attachExtra(
        intent: Intent,
        extra: Serializable?
    ): Intent {
        // Changes the passed intent and returns that same instance so calls can be chained.
        intent.putExtra(EXTRA_KEY, extra)
        return intent
    }

    /**
     * Method to extract an extra from an activity that was packaged using
     * the [.createIntent]
     * or [.attachExtra]
     *
     * @return extracted object from the context (activity)
     * @see SingleExtra.attachExtra
     * @see SingleExtra.createIntent
     */
    @JvmStatic
    fun getExtraFromActivity(activity: BaseActivity): Serializable? {
        return activity.intent
            .getSerializableExtra(EXTRA_KEY)
    }
}
