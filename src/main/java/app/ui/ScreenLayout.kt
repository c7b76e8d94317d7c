package app.ui

import androidx.annotation.StringRes

/**
 * The screen a fragment stands for (SecureAuthFragment, SwitchUserFragment, OtpDeliveryFragment):
 * the string resource of its layout name, or of its title. Either may be left out.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenLayout(
    @StringRes val layoutId: Int = 0,
    @StringRes val title: Int = 0
)
