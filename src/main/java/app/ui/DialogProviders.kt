/*
 * Holds function-typed properties that open picker dialogs for a fragment, plus a replaceable
 * factory for an ActionDialog2. Each show action builds its dialog through DialogFactory and shows
 * it on the fragment's parent fragment manager, tagged with the fragment's hash code. If that
 * throws IllegalStateException, the action logs the error and reports it through ACRA on a new
 * thread instead of letting it propagate.
 */
package app.ui

import androidx.fragment.app.Fragment
import org.acra.ACRA

class DialogProviders {
    /**
     * Reassignable; the default builds a new AttachmentOptions on every call.
     */
    var stateProvider: () -> ActionDialog2 = {
        AttachmentOptions()
    }

    val showSheetAction: (Fragment, CalendarTime?, (CalendarTime) -> Unit, ThemeId?) -> Unit =
        { f, ct, callback, themeId ->
            try {
                val fragmentManager = f.parentFragmentManager
                // A null time falls back to a new CalendarTime(); the strict variant below takes a
                // non-null time instead.
                val calendarTime = ct ?: CalendarTime()
                DialogFactory.createDatePickerDialog(callback, calendarTime, themeId)
                    .show(fragmentManager, f.hashCode().toString())
            } catch (e: IllegalStateException) {
                val s = "${f.hashCode()} parent Fragment manager is null"
                AppLogger.error(s)
                Thread {
                    SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, s)
                }.start()
            }
        }
    val showSheetStrictAction: (Fragment, CalendarTime, (CalendarTime) -> Unit, ThemeId?) -> Unit =
        { f, ct, callback, themeId ->
            try {
                val fragmentManager = f.parentFragmentManager
                DialogFactory.createTimePickerDialog(callback, ct, themeId).show(fragmentManager, f.hashCode().toString())
            } catch (e: IllegalStateException) {
                val s = "${f.hashCode()} parent Fragment manager is null"
                AppLogger.error(s)
                Thread {
                    SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, s)
                }.start()
            }
        }

}
