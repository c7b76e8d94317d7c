/*
 * Single constant whose return code is named NONE, with INFO level and id 0.
 */
package app.ui

enum class DefaultResultCode : HasReturnCode {
    DEFAULT;

    override fun returnCode(): ReturnCode {
        return ReturnCode("NONE", LogLevel.INFO, 0)
    }
}
