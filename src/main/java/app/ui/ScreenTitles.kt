package app.ui

import androidx.annotation.StringRes

/**
 * The screen a slider fragment stands for (ScreenListFragment): the string resources of its
 * title, subtitle and text.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenTitles(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val textRes: Int
)
