package app.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Sets this activity's title, which its action bar (the screen's Toolbar) shows. */
fun Activity.setActivityTitle(title: CharSequence?) {
    this.title = title
}

/** The activity hosting [fragment] when it is an [AppCompatActivity] (see [FragmentHelper.getHostActivity]). */
fun getHostActivity(fragment: Fragment): AppCompatActivity? = FragmentHelper.getHostActivity(fragment)

@JvmName("hostActivityOf")
fun Fragment.getHostActivity(): AppCompatActivity? = FragmentHelper.getHostActivity(this)

fun Fragment.getAppCompatActivity(): AppCompatActivity? = FragmentHelper.getHostActivity(this)

/** [AccessibilityItem.setRoleAccessibility] on this view: its role, and its label when given. */
fun android.view.View.setRoleAccessibility(role: AccessibilityRole?, accessibilityLabel: String? = null) =
    AccessibilityItem.setRoleAccessibility(this, role, accessibilityLabel)
