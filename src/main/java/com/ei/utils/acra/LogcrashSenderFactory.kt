/*
 * Gives ACRA an HTTP report sender that posts to the application's base URL with its default
 * request, and is enabled for every configuration; create builds a new sender on each call,
 * reading the current values.
 */
package com.ei.utils.acra

import android.content.Context
import app.ui.AcraHttpReportSender
import app.ui.EIApplication
import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

class LogcrashSenderFactory : ReportSenderFactory {

    override fun create(context: Context, config: CoreConfiguration): ReportSender {
        return AcraHttpReportSender(
            EIApplication.getInstance().baseUrl,
            EIApplication.getInstance().createDefaultRequest()
        )
    }

    override fun enabled(config: CoreConfiguration): Boolean {
        return true
    }
}
