package app.ui

import androidx.annotation.StringRes

/**
 * The analytics names of a screen reached before login (SubscriptionChoiceActivity): the string
 * resources of its page name, event value and tracking value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SecuredScreen(
    @StringRes val pageName: Int,
    @StringRes val eventValue: Int,
    @StringRes val trackingValue: Int
)
