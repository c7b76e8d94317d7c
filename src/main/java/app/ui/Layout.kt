package app.ui

import androidx.annotation.StringRes

/**
 * The string resource that names the layout of the screen it marks.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(@StringRes val value: Int)
