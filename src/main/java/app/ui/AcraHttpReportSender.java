/*
 * Sends an ACRA crash report as a URL-encoded form POST through a caller-supplied OkHttp client,
 * with one form field per report entry holding that value's string form. The request runs
 * synchronously on the calling thread. A failure to execute the call, or a non-2xx response, ends
 * in a ReportSenderException, so ACRA sees the send as failed.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA report sender that POSTs the report fields as form data to the configured endpoint.
 */
public final class AcraHttpReportSender implements ReportSender {

    private final String endpointUrl;
    private final OkHttpClient httpClient;

    public AcraHttpReportSender(String endpointUrl, OkHttpClient httpClient) {
        this.endpointUrl = endpointUrl;
        this.httpClient = httpClient;
    }

    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        Request.Builder requestBuilder = new Request.Builder().url(this.endpointUrl);
        requestBuilder.header("User-Agent", "AndroidVersion:" + Build.VERSION.RELEASE + ";Model:" + Build.MODEL);
        requestBuilder.header("Accept", "application/*");
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each report field becomes one form pair. Values are flattened with toString, so nested
        // report data arrives as its string form.
        Map reportMap = errorContent.toMap();
        Iterator entryIterator = reportMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            formBuilder.add(key, value.toString());
        }
        requestBuilder.method(WebService.HttpMethod.POST.name(), (RequestBody) formBuilder.build());
        Call call = this.httpClient.newCall(requestBuilder.build());

        Response response = null;
        Throwable failure = null;
        // Any Throwable from execute is captured here rather than propagated, so it can be logged
        // and rewrapped below.
        try {
            response = call.execute();
        } catch (Throwable e) {
            failure = e;
        }
        if (failure == null) {
            // The body is never read, so the response is closed straight away; isSuccessful only
            // checks that the status code lies in 200–299.
            response.close();
            if (!response.isSuccessful()) {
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
