/*
 * Export states: idle, finished with the output Uri, or failed with a Throwable.
 */
package app.ui

import android.net.Uri

sealed interface ExportResult
{
	object IdleResult: ExportResult
	data class FinishedResult(val uri : Uri): ExportResult
	{
		override fun toString(): String = "Finished(uri=$uri)"
	}
	data class ErrorResult(private val error: Throwable) : ExportResult
	{
		override fun toString(): String = "Error(error=$error)"
	}
}
