/*
 * Defines one captcha return code, "CAPTCHA", logged at ERROR level with code zero.
 */
package app.ui

enum class CaptchaReturnCode : HasReturnCode {
    CAPTCHA_ERROR {
        override fun returnCode(): ReturnCode {
            return ReturnCode("CAPTCHA", LogLevel.ERROR, 0)
        }
    }
}
