/*
 * Runs a detection pass on a reactive chain and turns its outcome into an ApiResult, logging a
 * warning when any detection flag is set. detectAsync wraps RootChecker().collect() with a
 * five-second timeout. A timeout is reported to analytics, and any error is replaced by a default
 * RequestState, so the final map runs for real and fallback states alike.
 */
package app.ui

import io.reactivex.functions.Function
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DetectionCheck {

	fun detectAsync(): Observable<ApiResult> {
		// Order matters: onErrorResumeNext sits before map, so a failed or timed-out detection
		// still reaches handleSuccess with the default state and comes out as a SuccessResult,
		// never as an error.
		return Observable
				.fromCallable              { runDetection() }
				.timeout              (5000L, TimeUnit.MILLISECONDS)
				.doOnError              { handleError(it) }
				.onErrorResumeNext              (Function { Observable.just(handleFail()) })
				.map              { handleSuccess(it) }
	}

	private fun runDetection(): RequestState {
		return RootChecker().collect()
	}

	private fun handleSuccess(res: RequestState): ApiResult {
		notifyDetection(res)
		return SuccessResult(res)
	}

	/**
	 * A warning is logged when any of active, enabled, ready or visible holds.
	 */
	private fun notifyDetection(i: RequestState) {
		val isDetected = i.enabled || i.ready
		val needsWarning = i.active || isDetected || i.visible
		if (needsWarning) {
			val warningPrefix = TextTemplate.from(R.string.warning_detection)
					.with("detection",
							StringResources.getString(
									when {
										// First match wins: active outranks enabled, which
										// outranks visible, and a state with only ready set falls
										// to the hook-frameworks label.
										i.active    -> R.string.detection_debugger
										i.enabled   -> R.string.detection_emulator
										i.visible -> R.string.detection_root
										else        -> R.string.detection_hook_frameworks
									}
							)
					).ready().toString()
			// Uses the same priority to pick the extra detail; for a ready-only state it is empty,
			// so nothing follows the line break in the logged text.
			val extraData = when {
				i.active -> i.paramsString
				i.enabled -> i.cookiesString
				i.visible -> i.headersString
				else -> ""
			}
			// The exception is never thrown; it only carries the detail as its message and goes to
			// the log with the text.
			val exception = Exception(extraData)
			val warning = "$warningPrefix \n ${exception.message}"
			ErrorLogs.logMessage(warning, LogLevel.INFO, exception)
		}
	}

	/**
	 * Substitutes an all-default RequestState so the chain still yields a value.
	 */
	private fun handleFail() = RequestState()

	private fun handleError(throwable: Throwable) {
		// Only timeouts reach showWarning; other errors pass silently into the fallback.
		if (throwable is TimeoutException) {
			showWarning()
		}
	}

	private fun showWarning() {
		AnalyticsTracker.trackFunction(
				StringResources.getString(R.string.link_error_time_out),
				StringResources.getString(R.string.link_error_time_out_desc),
				StringResources.getString(R.string.link_error_time_out_desc))
	}
}
