package app.ui

import androidx.fragment.app.Fragment

/**
 * Host of a web page fragment (BaseWebFragment) under the app's toolbar, titled by [title].
 */
open class WebFragmentActivity(
    fragmentClass: Class<out Fragment>,
    title: () -> CharSequence?
) : SingleFragmentActivity4(fragmentClass, { title() })
