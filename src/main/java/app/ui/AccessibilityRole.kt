package app.ui

/**
 * The role a screen reader announces for a view (see AccessibilityItem.setRoleAccessibility).
 */
enum class AccessibilityRole(private val roleResId: Int, private val clickResId: Int?) {
    BUTTON(R.string.accessibility_role_button, R.string.accessibility_click_activate),
    LINK(R.string.accessibility_role_link, R.string.accessibility_click_open),
    HEAD(R.string.accessibility_role_heading, null);

    val roleDescription: String?
        get() = EncodedStringLoader.getDecodedString(roleResId)

    val clickDescription: String?
        get() = clickResId?.let { EncodedStringLoader.getDecodedString(it) }
}
