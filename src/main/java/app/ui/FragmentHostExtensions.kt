package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Shows [fragment] in the activity's fragment holder ([R.id.fragment_holder]), replacing the one
 * shown; with [addToBackStack] the previous one comes back on Back, with [transition]'s animations.
 */
fun showFragment(
    activity: AppCompatActivity,
    fragment: Fragment,
    tag: String? = null,
    addToBackStack: Boolean = false,
    transition: TransitionAnimations? = null
) {
    val transaction = activity.supportFragmentManager.beginTransaction()
    transition?.applyAnimations(transaction, fragment)
    transaction.replace(R.id.fragment_holder, fragment, tag)
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    transaction.commit()
}

@JvmName("showInHolder")
fun AppCompatActivity.showFragment(fragment: Fragment, tag: String? = null, addToBackStack: Boolean = false, transition: TransitionAnimations? = null) =
    showFragment(this, fragment, tag, addToBackStack, transition)

/**
 * Adds [fragment] on top of the content of [containerId] (the fragment holder by default), kept on
 * the back stack by default.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, addToBackStack: Boolean = true, containerId: Int = R.id.fragment_holder) {
    val transaction = supportFragmentManager.beginTransaction()
        .add(containerId, fragment)
    if (addToBackStack) {
        transaction.addToBackStack(null)
    }
    transaction.commit()
}
