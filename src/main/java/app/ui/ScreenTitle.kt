package app.ui

import androidx.annotation.StringRes

/**
 * The title string of the screen (activity or fragment) it marks.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenTitle(@StringRes val titleRes: Int)
