/*
 * Base web service result: paging meta, optional HTTP headers and payload objects.
 */
package app.ui

import okhttp3.Headers

abstract class WsResult<T : Any> : Payload {
    lateinit var meta: PagingInfo
    @JvmField
    var headers: Headers? = null
    lateinit var objects: T
}
