/*
 * Serializable paging data: limit, offset, total count and an optional next value.
 */
package app.ui

import java.io.Serializable

data class PagingInfo(
    val limit: Int,
    val offset: Int,
    val totalCount: Int,
    val next: String?,
) : Serializable
