/*
 * Registry of swappable factories that turn an optional fragment and theme into screen helpers.
 * SubscriptionHolder builders take a fragment and theme, and ItemHandler builders also take a
 * retry callback. Each build method invokes its field at call time, so reassigning a field changes
 * every later build. activeFactory and retryFactory default to lambdas that go through
 * buildFallback and buildFallbackWithRetry, so by default they follow whatever the fallback fields
 * hold at that moment. The fields are @JvmField so Java callers can assign them directly.
 */
package app.ui

import androidx.fragment.app.Fragment

class ScreenRouter2 {

    /**
     * Optional resolver that only this class can assign.
     */
    var resolver: ((Fragment?) -> EventFilter?)? = null
        private set

    /**
     * By default PlainFactory gives a FragmentScreen and InstanceFactory gives a
     * FragmentPageAction, each null for a null fragment.
     */
    @JvmField
    var primaryFactory: (Fragment?, ThemeId?) -> SubscriptionHolder? = PlainFactory
    @JvmField
    var primaryRetryFactory: (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? = InstanceFactory

    /**
     * By default ActiveFactory gives a LoadingFragmentDelegate and RetryFactory gives an
     * ErrorFragmentDelegate whose error handler reruns the retry callback.
     */
    @JvmField
    var fallbackFactory: (Fragment?, ThemeId?) -> SubscriptionHolder? = ActiveFactory
    @JvmField
    var fallbackRetryFactory: (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? = RetryFactory

    /**
     * Calls buildFallback on each use instead of capturing fallbackFactory once, so assigning a
     * new fallbackFactory later also changes what buildActive returns.
     */
    @JvmField
    var activeFactory: (Fragment?, ThemeId?) -> SubscriptionHolder? =
        { fragment, args -> buildFallback(fragment, args) }
    /**
     * Likewise goes through buildFallbackWithRetry, so buildRetryState follows the current
     * fallbackRetryFactory.
     */
    @JvmField
    var retryFactory: (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? =
        { fragment, retry, args -> buildFallbackWithRetry(fragment, retry, args) }

    /**
     * SnackbarFactory returns a SnackbarAction even for a null fragment; its view provider then
     * yields null.
     */
    @JvmField
    var viewFactory: (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? = SnackbarFactory
    /**
     * By default SessionFactory gives a LoadingCardDelegate, or null for a null fragment.
     */
    @JvmField
    var stateFactory: (Fragment?, ThemeId?) -> SubscriptionHolder? = SessionFactory
    /**
     * By default ErrorFactory gives an ErrorAwareFragmentRequest, or null for a null fragment.
     */
    @JvmField
    var retryViewFactory: (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? = ErrorFactory

    /**
     * Returns whatever primaryFactory returns; with the defaults it is null only for a null
     * fragment.
     */
    fun buildPrimary(fragment: Fragment?, args: ThemeId?): SubscriptionHolder? =
        primaryFactory(fragment, args)

    fun buildPrimaryWithRetry(
        fragment: Fragment?,
        retryCallback: () -> Unit,
        args: ThemeId?
    ): ItemHandler? =
        primaryRetryFactory(fragment, retryCallback, args)

    /**
     * The theme defaults to null, so callers may omit it here and in the other builders with a
     * default.
     */
    fun buildFallback(fragment: Fragment?, args: ThemeId? = null): SubscriptionHolder? =
        fallbackFactory(fragment, args)

    fun buildFallbackWithRetry(
        fragment: Fragment?,
        retryCallback: () -> Unit,
        args: ThemeId? = null
    ): ItemHandler? =
        fallbackRetryFactory(fragment, retryCallback, args)

    fun buildState(fragment: Fragment?, args: ThemeId?): SubscriptionHolder? =
        stateFactory(fragment, args)

    /**
     * Uses retryFactory, which by default ends in fallbackRetryFactory; with the defaults a
     * non-null fragment yields an ErrorFragmentDelegate.
     */
    fun buildRetryState(
        fragment: Fragment?,
        retryCallback: () -> Unit,
        args: ThemeId? = null
    ): ItemHandler? =
        retryFactory(fragment, retryCallback, args)

    /**
     * Unlike the other defaults, the default here returns a non-null handler even when the
     * fragment is null.
     */
    fun buildRetryView(
        fragment: Fragment?,
        retryCallback: () -> Unit,
        args: ThemeId?
    ): ItemHandler? =
        viewFactory(fragment, retryCallback, args)

    /**
     * With the default ErrorFactory, an error from the built request reruns retryCallback.
     */
    fun buildErrorView(
        fragment: Fragment?,
        retryCallback: () -> Unit,
        args: ThemeId?
    ): ItemHandler? =
        retryViewFactory(fragment, retryCallback, args)

    /**
     * With the default activeFactory this returns the same as buildFallback(fragment, args).
     */
    fun buildActive(fragment: Fragment?, args: ThemeId? = null): SubscriptionHolder? =
        activeFactory(fragment, args)
}
