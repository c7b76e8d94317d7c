package app.ui

import androidx.annotation.StringRes

/**
 * The analytics page of the screen it marks: its page name, function and functional domain
 * (string resources), as MenuPlusActivity reports them.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageTracking(
    @StringRes val fonction: Int,
    @StringRes val domaine: Int,
    @StringRes val page: Int
)
