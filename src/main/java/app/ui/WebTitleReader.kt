/*
 * Returns an activity's title from the EXTRA_ACTIVITY_TITLE string extra, or an empty string if
 * absent.
 */
package app.ui

/**
 * Read title from intent extras.
 */
object WebTitleReader : (SingleFragmentActivity) -> CharSequence {
    override fun invoke(activity: SingleFragmentActivity): CharSequence {
        return activity.intent.getStringExtra("EXTRA_ACTIVITY_TITLE") ?: ""
    }
}
