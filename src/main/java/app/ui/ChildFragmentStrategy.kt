/*
 * A DialogLoader whose fragment manager is fetched lazily from a lambda: the fragment's child
 * manager or the activity's support manager. By default it is cancelable and uses the please-wait
 * text as its title, and the loading dialog comes from PdfLauncher.DialogFactory.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

open class ChildFragmentStrategy(
        fragmentManagerProvider: () -> FragmentManager,
        cancelable: Boolean,
        title: String
): DialogLoader(fragmentManagerProvider, cancelable, title) {

    constructor(fragment: Fragment, cancelable: Boolean = true,
                title: String = getDecodedString(R.string.body_text_please_wait_a_moment))
            : this({ fragment.childFragmentManager }, cancelable, title)

    constructor(activity: FragmentActivity, cancelable: Boolean = true,
                title: String = getDecodedString(R.string.body_text_please_wait_a_moment))
            : this({ activity.supportFragmentManager }, cancelable, title)

    override fun createDialog(title: String): LoadingDialog {
        return PdfLauncher.DialogFactory.buildLoadingDialog(title)
    }

}
