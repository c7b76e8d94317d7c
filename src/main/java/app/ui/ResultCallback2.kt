/*
 * Callback receiving a result with the key of its stream.
 */
package app.ui

fun interface ResultCallback2 {
    fun onResult(key: StreamKey, result: ApiResult)
}
