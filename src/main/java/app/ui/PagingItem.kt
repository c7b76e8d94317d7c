package app.ui

open class PagingItem @JvmOverloads constructor(val viewType: Int, var payload: Any?, var selected: Boolean, val sticky: Boolean = false) {
    private var visibleOverride: Boolean? = null
    open var enabled = true
    open var visible = true

    // Read as isSelected / isEnabled by the rows and the adapter.
    val isSelected: Boolean
        get() = selected
    val isEnabled: Boolean
        get() = enabled

    // header cells (-1500) are always visible
    open val isVisible: Boolean
        get() = (viewType == -1500) || visible

    /**
     * A set override wins even for header cells that isVisible always reports visible.
     */
    open fun resolveVisible(): Boolean {
        return visibleOverride ?: isVisible
    }

    open fun setVisibleOverride(value: Boolean) {
        visibleOverride = value
    }
}
