package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * This data element defines a navigation screen during the application flow.
 */
open class NavigationScreen(
    var title: String? = null, // Title of the application screen
    @SerializedName("layout")
    private var layoutName: String? = null, // Type of layout to pass to the component that will display the corresponding page
    private var navigationId: String? = null, // Navigation id of the screen
    var flowId: String? = null, // id of the flow the screen is part of
    var configurations: HashMap<String, String>? = null, // A map of configuration keys
    var navigationType: NavigationType? = null // The navigation type for the screen
): Serializable {
    /**
     * Transient, so Java serialization and Gson skip this override, and getLayout falls back to
     * layoutName afterwards.
     */
    @Transient
    private var layoutOverride: String? = null // Overrides layoutName when set
    private var navigationTransitionIn: NavigationTransition? = null // Transition to play when this screen transition in
    private var navigationTransitionOut: NavigationTransition? = null // Transition to play when this screen transition out
    var streamType: LoadType? = null // Stream type of the screen

    var layout: String?
        set(layout) {
            this.layoutOverride = layout
        }
        get() {
        // The override wins over layoutName; the result is null only when both are null.
        return (layoutOverride ?: layoutName)?.toPrefixedKey()
    }

    fun setNavigationTransitionIn(navigationTransition: NavigationTransition?) {
        navigationTransitionIn = navigationTransition
    }

    fun getNavigationTransitionIn(): NavigationTransition {
        // Unset transitions fall back to DEFAULT, so callers never get null.
        return navigationTransitionIn ?: NavigationTransition.DEFAULT
    }

    fun setNavigationTransitionOut(navigationTransition: NavigationTransition?) {
        navigationTransitionOut = navigationTransition
    }

    fun getNavigationTransitionOut(): NavigationTransition {
        return navigationTransitionOut ?: NavigationTransition.DEFAULT
    }

    fun getNavigationId(): String {
        return this.navigationId ?: getInternalNavigationId() ?: ""
    }
    fun setNavigationId(navigationId: String) {
        this.navigationId = navigationId
    }

    /**
     * Generated id used when no navigation id is set.
     */
    private var internalNavigationId: String? = null
    private fun getInternalNavigationId(): String? {
        if (internalNavigationId == null || internalNavigationId.isNullOrBlank())
            // The id is generated once per instance and reused by later calls, so a screen without
            // a navigation id keeps a stable one.
            internalNavigationId = UUID.randomUUID().toString()
        return internalNavigationId
    }
    fun isRoot(): Boolean {
        return navigationType == NavigationType.ROOT
    }

    /**
     * Checks if the value of `key` in [configurations] is equal to `true`.
     * Existence of the key is not enough; its value must be looked up.
     * This method is used for boolean configs of the screen.
     */
    fun hasBooleanConfiguration(key: String): Boolean {
        // toBoolean ignores case: "TRUE" counts, while "yes" or "1" do not. A missing key or
        // missing map gives false.
        return this.configurations?.get(key)?.let { it.toBoolean() } == true
    }

    /**
     * Adds `key` with `value` to [configurations].
     */
    fun addConfiguration(key: String, value: String) {
        if (configurations == null)
            // The map is created on first use, and an existing key is overwritten.
            configurations = hashMapOf()
        configurations!![key] = value
    }

    fun hasCanGoBackConfiguration(): Boolean {
        // Inverted: going back is allowed unless "cant_go_back" is set to true.
        return !hasBooleanConfiguration("cant_go_back")
    }

    fun hasRefreshOnDisplay(): Boolean {
        return hasBooleanConfiguration("refreshOnDisplay")
    }

    /**
     * Whether the `dynamicLoadingOnDisplay` configuration is set to true.
     */
    fun hasDynamicLoadingOnDisplay(): Boolean {
        return hasBooleanConfiguration("dynamicLoadingOnDisplay")
    }
}
