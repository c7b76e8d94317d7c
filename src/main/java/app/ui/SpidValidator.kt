package app.ui

import android.content.Context

/**
 * Runs the spid validity checks on a [SpidResponse] and renders the resulting
 * [ReportMessages] as a plain-text summary.
 */
object SpidValidator {

    /** Severity level set for spid validation. */
    enum class Severity {
        NONE,
        WARNING,
        ERROR
    }

    /** Whether spid validation is enabled. */
    var enabled: Boolean = false
        /**
         * Only configure can change this, so enabled and severity are always set together.
         */
        private set

    /** The configured validation severity. */
    var severity: Severity = Severity.NONE
        private set

    /** Enables/disables validation and sets the severity mode. */
    fun configure(context: Context, enable: Boolean, severity: Severity) {
        this.enabled = enable
        this.severity = severity
        // Notification channels are created only when enabling. Disabling does not touch them.
        if (enable) DebugNotifications.createChannels(context)
    }

    /**
     * Performs spid validation on [response]: runs [checkSpidValidity] over the
     * top-level view, the top-level tabs and each nested tab view, and stores the
     * resulting [ReportMessages] in `response.analysis`.
     *
     * When the report carries errors, the response's tabs are dropped, its view is
     * replaced by a view describing the report, and `skipValidation` is set.
     */
    fun validate(response: SpidResponse): ReportMessages {
        val report = ReportMessages(response.content?.title)
        // The top-level view and tabs get an empty position prefix. Nested tab views get
        // "/tab[i]", so the third tab is "/tab[2]".
        response.view?.checkSpidValidity(report, "")
        response.tabs?.checkSpidValidity(report, "")
        response.tabs?.tabViews?.forEachIndexed { idx, tab ->
            tab.source?.view?.checkSpidValidity(report, "/tab[${idx}]")
        }
        // The report is stored even when it has no entries, so analysis always holds the latest
        // run.
        response.analysis = report
        if (report.errors.isNotEmpty()) {
            // Validation failed: show a view describing the errors instead of the content.
            response.tabs = null
            response.view = ValidationDetailMapper.buildDetail(report)
            response.view?.processContent(response)
            response.skipValidation = true
        }
        return report
    }

    /**
     * Renders a [ReportMessages] as plain text: the error and warning counts, then
     * the errors and the warnings, each grouped under its checked item.
     */
    fun buildReport(report: ReportMessages): String {
        val sb = StringBuilder()
        // With no errors and no warnings, the result is an empty string.
        if ((report.warnings.size > 0) || (report.errors.size > 0)) {
            sb.append("${report.errors.size} errors and ${report.warnings.size} warnings found")
            sb.appendLine()
            if (report.errors.size > 0) {
                sb.append("Errors :")
                sb.appendLine()
            }
            // A heading (position, then description) is written only when checkedItem differs from
            // the previous entry. Entries for the same item that are not adjacent repeat the
            // heading.
            var last: SpidInfo? = null
            for (item in report.errors) {
                if (item.checkedItem != last) {
                    last = item.checkedItem
                    sb.append(item.position).appendLine().append(last.getSpidDescription()).appendLine()
                }
                sb.append("${item.name}\n*****************").appendLine()
            }
            if (report.warnings.size > 0) {
                sb.append("Warnings :")
            }
            // This reset gives the first warning its own heading, even when it shares the last
            // error's item.
            last = null
            for (item in report.warnings) {
                if (item.checkedItem != last) {
                    last = item.checkedItem
                    sb.append(item.position).appendLine().append(last.getSpidDescription()).appendLine()
                }
                sb.append("${item.name}\n*****************").appendLine()
            }
        }
        return sb.toString()
    }

    /** Whether [pkg] is non-null and resolves to a non-zero id. */
    fun isPackageInstalled(pkg: String?): Boolean =
        pkg != null && ResourceHelper.getLayoutByName(MyApplication.getAppContext(), pkg) != 0
}
