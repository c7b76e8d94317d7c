/*
 * Lists the two ways a page can be opened: custom tab or WebView.
 */
package app.ui

enum class BrowserType {
    CUSTOM_TAB,
    WEBVIEW
}
