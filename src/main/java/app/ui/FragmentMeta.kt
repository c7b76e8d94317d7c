package app.ui

import androidx.annotation.StringRes

/**
 * The label, hint and layout name (string resources) of the screen a fragment stands for
 * (AdvisorContainerFragment).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FragmentMeta(
    @StringRes val labelRes: Int,
    @StringRes val hintRes: Int,
    @StringRes val layoutRes: Int
)
