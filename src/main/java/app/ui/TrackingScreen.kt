package app.ui

import androidx.annotation.StringRes

/**
 * The tracked page name (a string resource) of the screen it marks.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TrackingScreen(@StringRes val nameRes: Int)
