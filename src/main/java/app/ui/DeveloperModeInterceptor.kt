/*
 * A single-value enum naming the developer mode cookie interceptor.
 */
package app.ui

enum class DeveloperModeInterceptor {
    DEVELOPER_MODE_COOKIE_INTERCEPTOR
}
