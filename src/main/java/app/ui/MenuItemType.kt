/*
 * Menu item kinds; only ENTRY items build a cached launch intent in MenuItem2.
 */
package app.ui

enum class MenuItemType {

    ENTRY,
    FEATURE
}
