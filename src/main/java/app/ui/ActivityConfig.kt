package app.ui

import androidx.annotation.MenuRes
import androidx.annotation.StringRes

/**
 * Resources of the screen an activity stands for (AccountActivity, SecureActivity): its colours,
 * given as string resources, or its title, description and menu. Unset values are 0.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityConfig(
    @StringRes val firstRes: Int = 0,
    @StringRes val secondRes: Int = 0,
    @StringRes val thirdRes: Int = 0,
    @StringRes val titleRes: Int = 0,
    @StringRes val descriptionRes: Int = 0,
    @MenuRes val menuRes: Int = 0
)
