/*
 * Lists the kinds of load: default, paging, refresh and tab.
 */
package app.ui

enum class LoadType {
    DEFAULT, PAGING, REFRESH, TAB
}
