package app.ui

interface ResultCallback2 {
    /**
     * key identifies which cached stream produced the result.
     */
    fun onResult(key: StreamKey, result: ApiResult)
}
