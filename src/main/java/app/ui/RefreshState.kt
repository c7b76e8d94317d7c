/*
 * Refresh states a stream can emit, wrapped in StateResult.
 */
package app.ui

enum class RefreshState {
    REFRESH,
    INVALIDATED,
    INVALIDATION_LOADING
}
