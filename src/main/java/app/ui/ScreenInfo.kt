package app.ui

import androidx.annotation.StringRes

/**
 * The screen a fragment stands for (settings screens, CallbackFragment): the string resources of
 * its layout name, or of its page, title and description. Any of them may be left out.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenInfo(
    @StringRes val layout: Int = 0,
    @StringRes val pageRes: Int = 0,
    @StringRes val titleRes: Int = 0,
    @StringRes val descriptionRes: Int = 0
)
