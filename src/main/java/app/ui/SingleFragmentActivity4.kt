package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Host activity showing one fragment under the app's toolbar, with its title from [titleProvider].
 * The fragment class is given by the subclass, or, for this class itself, by the launching intent
 * (see [SingleFragmentActivity.createFragmentIntent]).
 */
open class SingleFragmentActivity4 @JvmOverloads constructor(
    fragmentClass: Class<out Fragment>? = null,
    titleProvider: ((SingleFragmentActivity) -> CharSequence?)? = null,
    @LayoutRes layoutRes: Int = R.layout.re_activity_layout_single_fragment
) : SingleFragmentActivity(layoutRes, fragmentClass, titleProvider) {

    companion object {
        /**
         * Intent for [clazz]; [arguments] become the arguments of the fragment it shows.
         */
        fun createIntent(
            context: Context,
            clazz: Class<out SingleFragmentActivity>,
            extras: Bundle? = null,
            arguments: Bundle? = null
        ): Intent = SingleFragmentActivity.createIntent(context, clazz, extras, arguments)

        /**
         * Intent for the generic host showing [fragmentClass].
         */
        fun createIntent(context: Context, fragmentClass: Class<out Fragment>, arguments: Bundle? = null): Intent =
            createFragmentIntent(context, SingleFragmentActivity4::class.java, fragmentClass, null, arguments)

        /**
         * Intent for [clazz] showing [fragmentClass] instead of the fragment the activity names.
         */
        fun createIntent(
            context: Context,
            clazz: Class<out SingleFragmentActivity>,
            fragmentClass: Class<out Fragment>,
            arguments: Bundle? = null
        ): Intent = createFragmentIntent(context, clazz, fragmentClass, null, arguments)

        fun newIntent(
            context: Context,
            clazz: Class<out SingleFragmentActivity>,
            extras: Bundle? = null,
            fragmentExtras: Bundle? = null
        ): Intent = SingleFragmentActivity.createIntent(context, clazz, extras, fragmentExtras)
    }
}
