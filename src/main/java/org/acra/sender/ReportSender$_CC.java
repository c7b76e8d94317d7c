/*
 * Static fallbacks for ReportSender behaviour: the four-argument send ignores the BundleWrapper
 * and delegates to the sender's two-argument send, foreground is not required by default, and the
 * default three-argument send does nothing.
 */
package org.acra.sender;

import android.content.Context;

import org.acra.data.CrashReportData;
import org.acra.util.BundleWrapper;

public final class ReportSender$_CC
{

    public static void $default$send(ReportSender reportsender, Context context, CrashReportData crashreportdata, BundleWrapper bundlewrapper)
        throws ReportSenderException
    {
        reportsender.send(context, crashreportdata);
    }

    public static boolean $default$requiresForeground(ReportSender reportsender)
    {
        return false;
    }

    public static void $default$send(ReportSender reportsender, Context context, CrashReportData crashreportdata)
        throws ReportSenderException
    {
    }

}
