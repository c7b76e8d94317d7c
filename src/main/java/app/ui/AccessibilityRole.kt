package app.ui

/**
 * The role a screen reader announces for a view (see AccessibilityItem.setRoleAccessibility),
 * and what a double tap does.
 */
enum class AccessibilityRole(val roleDescription: String?, val clickDescription: String?) {
    BUTTON("bouton", "activer"),
    LINK("lien", "ouvrir"),
    HEAD("titre", null)
}
