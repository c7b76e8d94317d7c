package app.ui

import androidx.annotation.StringRes

/**
 * The information screen a fragment stands for (ResumeRedirectFragment): the string resources of
 * its title, message and button.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class InfoScreen(
    @StringRes val titleId: Int,
    @StringRes val messageId: Int,
    @StringRes val buttonId: Int
)
