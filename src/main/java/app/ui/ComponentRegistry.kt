package app.ui

/**
 * Registry holding the shared sub-configs.
 *
 * Responsibilities:
 * - Exposes the configuration entry points:
 *   [configureCallbacks], [configureIntentFactory], [configureRoutes],
 *   [configureSessionHandler], [configureNavigator], [configureStatusStore].
 * - Provides static access to shared components (icons, callbacks, routes).
 *
 * Design notes:
 * - State is stored in individual sub-configs (SpidCallbacks, IntentFactoryHolder, etc.).
 * - Thread-safety is not enforced here and remains a caller responsibility.
 */
object ComponentRegistry {

    /**
     * Sub-config for callbacks.
     */
    val callbacks = SpidCallbacks()

    /**
     * Sub-config for the Intent factory.
     */
    val intentFactory = IntentFactoryHolder()

    /**
     * Sub-config for navigation routing and factories.
     */
    val routes = RouteConfig()

    /**
     * Every sub-config is created once, when ComponentRegistry is first accessed. The configure
     * functions mutate these same instances and return them; they never replace them.
     * configureSessionHandler applies here.
     */
    val sessionHandler = SelectionCallbacks()

    /**
     * configureNavigator applies to this instance.
     */
    val navigator = DialogProviders()

    /**
     * configureStatusStore applies to this instance.
     */
    val viewFactories = ViewFactories()

    val screenRouter = ScreenRouter2()

    val layoutConfig = SpidLayoutConfig()

    /**
     * Icon resolution service (icon mapping, drawable resolution, view state).
     */
    val iconResolver = IconResolver()

    /**
     * configurePageStore applies to this instance.
     */
    val layoutManagerHolder = LayoutManagerHolder()

    /**
     * configurePageHost applies to this instance.
     */
    val linkActionHandler = LinkActionHandler()

    /**
     * This is separate from intentFactory. configurePageController applies here.
     */
    val intentFactoryHolder2 = IntentFactoryHolder2()

    /**
     * configureResultStore applies to this instance.
     */
    val tabLayoutConfig = TabLayoutConfig()

    /**
     * configureBannerHost applies to this instance.
     */
    val menuActionHolder = MenuActionHolder()

    /**
     * configureErrorHandler applies to this instance.
     */
    val sdkConfig = SdkConfig()

    /**
     * Configure callbacks.
     *
     * @param config A functional configurator applied to [SpidCallbacks].
     */
    fun configureCallbacks(config: SpidCallbacks.() -> Unit) = callbacks.apply(config)

    /**
     * Configure the Intent factory.
     *
     * @param config A functional configurator applied to [IntentFactoryHolder].
     */
    fun configureIntentFactory(config: IntentFactoryHolder.() -> Unit) = intentFactory.apply(config)

    /**
     * Configure activity/fragment routing.
     *
     * @param config A functional configurator applied to [RouteConfig].
     */
    fun configureRoutes(config: RouteConfig.() -> Unit) = routes.apply(config)

    /**
     * @param config A functional configurator applied to [SelectionCallbacks].
     */
    fun configureSessionHandler(config: SelectionCallbacks.() -> Unit) = sessionHandler.apply(config)

    /**
     * @param config A functional configurator applied to [DialogProviders].
     */
    fun configureNavigator(config: DialogProviders.() -> Unit) = navigator.apply(config)

    /**
     * @param config A functional configurator applied to [ViewFactories].
     */
    fun configureStatusStore(config: ViewFactories.() -> Unit) = viewFactories.apply(config)

    /**
     * @param config A functional configurator applied to [LayoutManagerHolder].
     */
    fun configurePageStore(config: LayoutManagerHolder.() -> Unit) = layoutManagerHolder.apply(config)

    /**
     * @param config A functional configurator applied to [LinkActionHandler].
     */
    fun configurePageHost(config: LinkActionHandler.() -> Unit) = linkActionHandler.apply(config)

    /**
     * @param config A functional configurator applied to [IntentFactoryHolder2].
     */
    fun configurePageController(config: IntentFactoryHolder2.() -> Unit) = intentFactoryHolder2.apply(config)

    /**
     * @param config A functional configurator applied to [TabLayoutConfig].
     */
    fun configureResultStore(config: TabLayoutConfig.() -> Unit) = tabLayoutConfig.apply(config)

    /**
     * @param config A functional configurator applied to [MenuActionHolder].
     */
    fun configureBannerHost(config: MenuActionHolder.() -> Unit) = menuActionHolder.apply(config)

    /**
     * @param config A functional configurator applied to [SdkConfig].
     */
    fun configureErrorHandler(config: SdkConfig.() -> Unit) = sdkConfig.apply(config)

}
