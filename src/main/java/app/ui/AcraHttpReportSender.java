package app.ui;

import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.Map;

import app.ui.asT;
import app.ui.atj;
import app.ui.atk;
import app.ui.atp;
import app.ui.atq;
import app.ui.atr;

import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA report sender that POSTs the report fields as form data to the configured endpoint.
 */
public final class AcraHttpReportSender implements ReportSender {

    private final String endpointUrl;
    private final atk httpClient;

    public AcraHttpReportSender(String endpointUrl, atk httpClient) {
        this.endpointUrl = endpointUrl;
        this.httpClient = httpClient;
    }

    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        atp.aUx requestBuilder = new atp.aUx().Aux(this.endpointUrl);
        // The User-Agent carries the Android release and the device model, e.g.
        // "AndroidVersion:13;Model:X".
        requestBuilder.auX("User-Agent", "AndroidVersion:" + Build.VERSION.RELEASE + ";Model:" + Build.MODEL);
        requestBuilder.auX("Accept", "application/*");
        atj.aux formBuilder = new atj.aux(null, 1, null);
        Map reportMap = errorContent.toMap();
        Iterator entryIterator = reportMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Every value is sent as its toString() text. A null value throws NullPointerException
            // here, before anything is sent.
            formBuilder.Aux(key, value.toString());
        }
        requestBuilder.aUx(WebService.HttpMethod.POST.name(), (atr) formBuilder.Aux());
        asT call = this.httpClient.aUx(requestBuilder.auX());

        atq response = null;
        Throwable failure = null;
        // Any Throwable from the call, Errors included, is caught and rethrown below as
        // ReportSenderException, so ACRA sees one exception type.
        try {
            response = call.aux();
        } catch (Throwable e) {
            failure = e;
        }
        if (failure == null) {
            // A false check on the response counts as an unexpected return code and is reported to
            // ACRA as a failure too.
            if (!response.aUX()) {
                ViewUtils.logger.error("unexpected return code while sending ACRA report.");
                throw new ReportSenderException("unexpected return code while sending ACRA report.", null);
            }
            ViewUtils.logger.info("ACRA report sent successfully");
            return;
        }
        ViewUtils.logger.info(failure);
        throw new ReportSenderException(failure.getMessage(), failure);
    }
}
