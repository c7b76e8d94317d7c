/*
 * Successful result holding the parsed response and HTTP headers, both optional.
 */
package app.ui

import okhttp3.Headers

data class SuccessResult(val response: Any? = null, val headers: Headers? = null) : ApiResult()
