/*
 * Gives each redirection failure its own ReturnCode: transactions log at error level with 40,
 * missing browsers at info level with 41.
 */
package app.ui


enum class RedirectType: HasReturnCode {
	TRANSACTION_REDIRECTION {
		override fun returnCode(): ReturnCode {
			return ReturnCode("TRANSAC",LogLevel.ERROR, 40)
		}
	},
	NO_BROWSER_REDIRECTION {
		override fun returnCode(): ReturnCode {
			return ReturnCode("BROWSER",LogLevel.INFO, 41)
		}
	};
}
