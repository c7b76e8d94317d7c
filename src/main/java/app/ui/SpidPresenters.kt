package app.ui

import androidx.fragment.app.Fragment

/**
 * The loading and error presenters of SPID screens, links and redirects, as the registered
 * [ScreenRouter2] builds them: fullscreen ones take the fragment's place (its fallback factories),
 * default ones are dialogs over it (its primary factories).
 */
class SpidPresenters(private val router: ScreenRouter2) {

    /** The event filter configured for a fragment's streams, if any. */
    val eventFilterProvider: ((Fragment?) -> EventFilter?)?
        get() = router.resolver

    fun eventFilterProvider(): ((Fragment?) -> EventFilter?)? = router.resolver

    fun createPresenterFullscreen(fragment: Fragment, theme: ThemeId?): SubscriptionHolder =
        checkNotNull(router.buildFallback(fragment, theme))

    fun createPresenterDefault(fragment: Fragment, theme: ThemeId?): SubscriptionHolder =
        checkNotNull(router.buildPrimary(fragment, theme))

    fun createLinkPresenterFullscreen(fragment: Fragment, retry: () -> Unit, theme: ThemeId?): ItemHandler =
        checkNotNull(router.buildFallbackWithRetry(fragment, retry, theme))

    fun createLinkPresenterDefault(fragment: Fragment, retry: () -> Unit, theme: ThemeId?): ItemHandler =
        checkNotNull(router.buildPrimaryWithRetry(fragment, retry, theme))

    /** A redirect's error handler: a dialog over the fragment, its retry follows the link again. */
    fun createItemHandler(fragment: Fragment?, retry: () -> Unit, theme: ThemeId?): ItemHandler? =
        router.buildPrimaryWithRetry(fragment, retry, theme)

    /** A redirect's loading presenter: a dialog over the fragment. */
    fun createSubscriptions(fragment: Fragment?, theme: ThemeId?): SubscriptionHolder? =
        router.buildPrimary(fragment, theme)

    /** The error handler of a fragment reloaded in place: its retry reloads it again. */
    fun createCallback(fragment: Fragment?, retry: () -> Unit, theme: ThemeId?): ItemHandler? =
        router.buildFallbackWithRetry(fragment, retry, theme)

    /** The loading presenter of a fragment reloaded in place. */
    fun createRouter(fragment: Fragment?, theme: ThemeId?): SubscriptionHolder? =
        router.buildFallback(fragment, theme)
}
