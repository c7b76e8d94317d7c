package app.ui

/**
 * The server-driven tab pager under the name its callers give it: the same class as
 * [TabbedPageFragment] (pager of tabs, createTabFragment, evictRefreshableTabs).
 */
typealias TabPagerFragment = TabbedPageFragment
