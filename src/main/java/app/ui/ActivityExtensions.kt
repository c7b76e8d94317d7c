package app.ui

import android.app.Activity

/** Sets this activity's title, which its action bar (the screen's Toolbar) shows. */
fun Activity.setActivityTitle(title: CharSequence?) {
    this.title = title
}
