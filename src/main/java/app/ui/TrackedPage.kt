package app.ui

import androidx.annotation.StringRes

/**
 * The analytics page (a string resource) the screen it marks stands for.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TrackedPage(@StringRes val value: Int)
