package app.ui

/**
 * The tab strip under the name its callers give it: the same class as [AbstractTabView] (tabs from
 * a pager or set by hand, one view per tab from createTabView, a sliding indicator).
 */
typealias TabIndicatorLayout = AbstractTabView
