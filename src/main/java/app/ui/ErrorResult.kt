package app.ui

/**
 * Defaults give returnCode -1 and no message when none is supplied.
 */
data class ErrorResult(
    val throwable: Throwable? = null,
    val returnCode: Int = -1,
    val returnMessage: String? = null

) : ApiResult()

/** The text to show for this error: the server's message, else the generic one. */
fun ErrorResult.errorMessage(): String = ReactiveUtils.errorText(this)
