/*
 * Gathers diagnostic data for developer reports. dumpLogcatToFile writes the last 2000 logcat
 * lines to a file under the app's files directory. buildColoredLog reads such a file back as text,
 * coloring each line by its log level. createCrashReportData builds an ACRA crash report snapshot.
 * I/O and configuration errors are logged and not rethrown.
 */
package app.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.cm_prod.bad.R
import org.acra.ACRA
import org.acra.builder.ReportBuilder
import org.acra.config.ACRAConfigurationException
import org.acra.config.CoreConfigurationBuilder
import org.acra.data.CrashReportData
import org.acra.data.CrashReportDataFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

object DevReportLogs
{
	fun dumpLogcatToFile(): File
	{
		val logsDir = File(EIApplication.getAppContext().getFilesDir(), "/scans/")
		logsDir.mkdirs()

		val logFile = File(logsDir, "logcat.txt")
		// Deleting first means a failed command leaves no stale dump behind.
		logFile.delete()
		try
		{
			val cmd = "logcat -t 2000 -f " + " ${logFile.absolutePath}" // -t : tail, -f : output file

			Runtime.getRuntime().exec(cmd)

			ViewUtils.logger.debug("Log command : " + cmd)
		}
		catch (e: IOException)
		{
			ViewUtils.logger.info(e)

			SilentExceptionReporter.report(ACRA.getErrorReporter(),
				e,
				LogLevel.WARNING,
				"Unable to retrieve dev report logs"
			)
		}

		return logFile
	}

	fun File.buildColoredLog(): SpannableString
	{
		val context = EIApplication.getAppContext()
		val rawLogger = StringBuilder()
		val startEndColorList : ArrayList<LogSpan> = arrayListOf()
		var r : BufferedReader? = null
		try
		{
			r = BufferedReader(InputStreamReader(FileInputStream(this)))
			var line = ""; var mLine = line
			while (r.readLine()?.also{line = it} != null)
			{
				// Strips the date and the seconds of the time. For example, "01-02 10:20:30.456 E
				// tag: msg" becomes "10:20 E tag: msg", whose index 6 is 'E'.
				line = line.replaceFirst("[0-9]*-[0-9]* ".toRegex(), "")
				line = line.replaceFirst(":[0-9]*\\.[0-9 ]*".toRegex(), " ")
				// Index 6 is the level letter in the stripped form; shorter lines get no level.
				val logLevel = line.getOrElse(6) { ' ' }
				var logColor = R.color.log_text
				when (logLevel)
				{
					'E' -> logColor = R.color.logger_error
					'W' -> logColor = R.color.logger_warn
					'D' -> logColor = R.color.logger_debug
					'I' -> logColor = R.color.logger_info
				}

				// The two characters are dropped only when they are the level letter and a space,
				// so the example above becomes "10:20 tag: msg".
				if (line.startsWith(logLevel.toString() + " ", 6))
					line = line.removeRange(6, 8)
				mLine = line.replaceFirst("[ ]+:".toRegex(), " :")
				val spanMessage = SpannableString(mLine)
				// Offsets are recorded because StringBuilder keeps no spans; they are applied to
				// the final text below, and each span ends before the newline.
				startEndColorList.add(LogSpan(rawLogger.length, rawLogger.length+mLine.length, logColor))
				rawLogger.append(spanMessage)
				rawLogger.append('\n')
			}
		}
		catch(e : IOException)
		{
			ViewUtils.logger.info(e)
		}
		finally
		{
			try
			{

				r?.close()
			}
			catch (e: IOException)
			{
				ViewUtils.logger.info(e)
			}

		}
		// An unreadable or empty file yields a fixed message instead of blank text.
		if(rawLogger.isEmpty())
			return SpannableString(EncodedStringLoader.getDecodedString(R.string.msg_can_not_read_logcat))

		val orderedLogger = SpannableString(rawLogger.toString())
		for(logSpan in startEndColorList)
		{
			orderedLogger.setSpan(ForegroundColorSpan(context.resources.getColor(logSpan.color)), logSpan.start, logSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		return orderedLogger
	}

	fun createCrashReportData(context: Context): CrashReportData?
	{
		// Uses a default ACRA configuration and an empty report builder; a configuration error
		// gives null.
		return try
		{
			// Collect crash report data.
			CrashReportDataFactory(context, CoreConfigurationBuilder(context).build()).createCrashData(ReportBuilder())
		}
		catch (e: ACRAConfigurationException)
		{
			ViewUtils.logger.info(e)

			null
		}
	}

	private class LogSpan(val start : Int, val end : Int, val color : Int)
}
