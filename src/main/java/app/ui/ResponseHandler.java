package app.ui;

public interface ResponseHandler {
    /**
     * Receives the service, the response info and the raw response; may throw any exception.
     */
    void onResponse(WebService webService, ResponseInfo responseInfo, HttpResponse httpResponse) throws Exception;
}
