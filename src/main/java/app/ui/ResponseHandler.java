/*
 * Callback that receives a web service, its OkHttp call and the HTTP response, and may throw.
 */
package app.ui;

import okhttp3.Call;
import okhttp3.Response;

public interface ResponseHandler {
    void onResponse(WebService webService, Call responseInfo, Response httpResponse) throws Exception;
}
