/*
 * Failure kinds for push reception; PUSH_TIMEOUT reports code NOTIF at WARNING level.
 */
package app.ui

enum class PushFailureKind : HasReturnCode {
    PUSH_TIMEOUT {
        override fun returnCode() = ReturnCode("NOTIF", LogLevel.WARNING, 1)
    };
}
