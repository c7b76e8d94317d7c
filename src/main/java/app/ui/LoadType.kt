package app.ui

/**
 * Declaration order sets the ordinals: DEFAULT is 0, TAB is 3.
 */
internal enum class LoadType {
    DEFAULT, PAGING, REFRESH, TAB
}
