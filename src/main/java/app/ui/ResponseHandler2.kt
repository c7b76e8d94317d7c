/*
 * Turns three optional lambdas into a ResultCallback2.
 */
package app.ui

import okhttp3.Headers

class ResponseHandler2(
    private val onStart: () -> Unit = {},
    private val onSuccess: (Any?) -> Unit = {},
    private val onHeaders: (Any?, Headers?) -> Unit = { _, _ -> }
) : ResultCallback2 {
    override fun onResult(key: StreamKey, result: ApiResult) {
        // Other results are ignored; on success, onStart, onSuccess and onHeaders run in that
        // order.
        if (result is SuccessResult) {
            onStart()
            onSuccess(result.response)
            onHeaders(result.response, result.headers)
        }
    }
}
