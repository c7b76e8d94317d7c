package app.ui

/**
 * How the navigation should impact the stack of pages.
 */
enum class NavigationType {
    ADD,
    REPLACE,
    /**
     * ROOT is the value NavigationScreen.isRoot checks for.
     */
    ROOT
}
