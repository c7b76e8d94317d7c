package app.ui

/**
 * Title and details of an operation, read from its labels: the first label is the title, the
 * others are the details.
 */
object OperationLabels {

    @JvmStatic
    fun parseTitle(operation: Operation): String? = operation.labels.firstOrNull()?.trim()

    /** The labels after the first, one per line; null when there are none. */
    @JvmStatic
    fun parseDetails(operation: Operation): String? =
            operation.labels.drop(1).filterNot { it.isNullOrBlank() }.joinToString("\n") { it.trim() }.ifEmpty { null }
}
