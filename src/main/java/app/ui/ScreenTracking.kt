package app.ui

import androidx.annotation.StringRes

/**
 * The analytics screen an activity stands for (HomeActivity): the string resources of its session
 * name, its public session name and its screen name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenTracking(
    @StringRes val sessionNameRes: Int,
    @StringRes val sessionPublicName: Int,
    @StringRes val name: Int
)
