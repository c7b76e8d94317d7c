package app.ui

import androidx.annotation.StringRes

/**
 * The analytics event a screen stands for (PoiLocationActivity): the string resources of its
 * action, its category and its label.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TrackAction(
    @StringRes val actionValue: Int,
    @StringRes val categoryValue: Int,
    @StringRes val labelValue: Int
)
