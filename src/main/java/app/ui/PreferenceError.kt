/*
 * Error codes 0 to 2 for preference storage. Each becomes a ReturnCode labelled "PRF_STR" with its
 * severity, which is INFO for all three.
 */
package app.ui

enum class PreferenceError(val code: Int, val severity: LogLevel = LogLevel.INFO): HasReturnCode {
    ENCRYPT_KEY(0),
    ENCRYPT_VALUE(1),
    MIGRATING(2);

    override fun returnCode(): ReturnCode {
        return ReturnCode("PRF_STR", severity, code)
    }
}
