/*
 * Sealed, serializable base type for every result a request stream emits.
 */
package app.ui

import java.io.Serializable

sealed class ApiResult : Serializable
