package app.ui

/**
 * A list item holding an on/off state.
 *
 * @param viewType The view type of the item.
 * @param spid The displayed item.
 * @param stickyValue Whether the item is sticky.
 * @property flag Whether the item is turned on.
 * @property pinned Always true for this item.
 * @property readOnly Whether the item is read-only.
 */
class ToggleState(
    viewType: Int,
    spid: SpidItem,
    flagValue: Boolean,
    readOnlyValue: Boolean,
    stickyValue: Boolean,
) : PagingItem(
    viewType = viewType,
    payload = spid,
    selected = true,
    sticky = stickyValue,
),
    Toggleable {
    /**
     * Only flag is mutable; readOnly is fixed at construction.
     */
    var flag: Boolean = flagValue

    /**
     * Pinned and selectable are always true, whatever the caller passes; only sticky comes from
     * the arguments.
     */
    val pinned: Boolean = true
    val readOnly: Boolean = readOnlyValue

    override fun isReadOnly(): Boolean = readOnly

    /** A section header (SelectableListFragment): flag holds whether its section is collapsed. */
    var isCollapsed: Boolean
        get() = flag
        set(value) {
            flag = value
        }

    /** A section header can collapse when the list passed true as its fourth argument. */
    val isToggleEnabled: Boolean
        get() = readOnly
}
