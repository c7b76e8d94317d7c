package app.ui

import androidx.annotation.StringRes

/**
 * The analytics screen name of the fragment it marks (RibDetailFragment).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsScreen(@StringRes val nameRes: Int)
