/*
 * Returns an activity's title from the loading-title string extra, or an empty string when absent.
 */
package app.ui

/**
 * Read title from intent extras.
 */
object LoadingTitleReader : (SingleFragmentActivity) -> CharSequence {
    override fun invoke(activity: SingleFragmentActivity): CharSequence {
        return activity.intent.getStringExtra("com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE") ?: ""
    }
}
