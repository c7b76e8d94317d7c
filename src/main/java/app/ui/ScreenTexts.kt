package app.ui

import androidx.annotation.StringRes

/**
 * The texts of a picker screen (ScreenConfig2): its title, the hint of its input and its
 * description.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenTexts(
    @StringRes val titleRes: Int,
    @StringRes val hintRes: Int,
    @StringRes val descriptionRes: Int
)
