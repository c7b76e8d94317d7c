package app.ui

/**
 * Defaults give returnCode -1 and no message when none is supplied.
 */
data class ErrorResult(
    val throwable: Throwable? = null,
    val returnCode: Int = -1,
    val returnMessage: String? = null

) : ApiResult()
