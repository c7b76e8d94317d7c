/*
 * Base reply with a return code that starts at -1, a message, HTTP headers and typed payload
 * objects.
 */
package app.ui

import okhttp3.Headers

open class ResponseBase<T : Any> : Payload {
    var returnCode = -1
    var returnMessage: String? = null
    var headers: Headers? = null
    /**
     * Reading objects before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var objects: T
}
