package app.ui

import androidx.annotation.StringRes

/**
 * The title (a string resource) of the options the screen it marks shows in its action bar.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ViewOptionsMenu(@StringRes val value: Int)
