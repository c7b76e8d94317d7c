package app.ui

import androidx.annotation.StringRes

/**
 * The screen of a flow a fragment stands for (ConsentFragment): the string resource of its layout
 * name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FlowLayout(
    @StringRes val layoutId: Int
)
