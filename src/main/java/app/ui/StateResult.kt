/*
 * Result that carries a refresh state rather than response data.
 */
package app.ui

data class StateResult(val result: RefreshState): ApiResult()
