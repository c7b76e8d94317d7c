/*
 * Sends error reports to ACRA without blocking the caller. Every public entry point ends in
 * reportAsync, and resource-based calls first turn the id into text through EncodedStringLoader.
 * Reports that carry a return code go through reportWithCode, and the others go through report
 * with their level.
 */
package app.ui

import org.acra.ACRA

class ErrorLogs {
	
	companion object {
		@JvmStatic
		fun logResourceWithError(errId : Int, level : LogLevel, ex : Throwable?) {
			val errMessage = EncodedStringLoader.getDecodedString(errId)
			logMessage(errMessage, level, ex)
		}
		
		@JvmStatic
		fun logMessage(errMessage : String, level : LogLevel, ex : Throwable? = null) {
			reportAsync(errMessage, level, ex, null);
		}
		
		fun logWithCode(errMessage : String, ex : Throwable? = null, errCode : HasReturnCode) {
			// The level comes from the code's return code, not from a parameter.
			reportAsync(errMessage, errCode.returnCode().level, ex, errCode);
		}
		
		fun logResourceId(errId : Int, level : LogLevel) {
			logResourceWithError(errId, level, null);
		}
		
		// Reports are sent off the calling thread
		private fun reportAsync(errMessage : String, xr : LogLevel, ex : Throwable?, xo : HasReturnCode?) {
			// One new thread per call, so reports may finish in any order.
			Thread {
				sendReport(xo, ex, errMessage, xr)
			}.start()
		}
		
		private fun sendReport(xo : HasReturnCode?, ex : Throwable?, errMessage : String, xr : LogLevel) {
			val ugh = ACRA.getErrorReporter()
			// Without a throwable, the message is wrapped in a new Exception so each report
			// carries one.
			val e = (ex ?: Exception(errMessage))
			if(xo!==null) {
				SilentExceptionReporter.reportWithCode(ugh, e, errMessage, xo)
			} else {
				SilentExceptionReporter.report(ugh, e, xr, errMessage)
			}
		}
	}
}
