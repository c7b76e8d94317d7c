/*
 * File-private wrapper around one PasswordChangeRequest, exposed as a plain JVM field named data.
 */
package app.ui

private data class DataWrapper(
        @JvmField val data: PasswordChangeRequest
)
