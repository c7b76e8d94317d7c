package app.ui;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.Call;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Headers;
import io.reactivex.SingleSource;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.xml.sax.InputSource;

/** Base class of the HTTP web services. **/
public abstract class WebService implements Callback {

    protected static final MediaType MEDIA_TYPE_URL_ENCODED_UTF8 = MediaType.get("application/x-www-form-urlencoded;charset=utf-8");

    /** True if the call is a synchronous call. */
    private boolean synchronousCall = false;

    /** List of all post and get variables to transmit to the server. */
    private final List<RequestParameter> requestParameters;

    /** An ordered list of optional URL parameters, appended as query parameters. */
    private final List<Pair<String, String>> optionalUrlParameters;

    /** An ordered list of resource ids used to build the URL. */
    private final List<Pair<String, String>> resourcesIds;

    /**
     * Zero until a response arrives; set by onResponse, createTask and setResponseCode.
     */
    private int responseHttpCode;

    /**
     * From forceClose: adds "connection: close" to each request and stops handleException from
     * passing errors to the listener.
     */
    private boolean disconnect;

    /** The header names and values sent with the request. */
    private final List<Pair<String, String>> headerParameters = new ArrayList<>();

    /** The listener that handles the web service events: started, finished and errors. */
    private final WebServiceListener wsListener;

    /** When true, a failed run does not notify the observer registry. */
    protected boolean dontNotifyError = false;

    /** The URL of the service. */
    public String url;
	
	/**
	 * When set, listener callbacks are posted to it instead of being called inline.
	 */
	public Handler publishHandler = null;

    /**
	 * Tells whether the service is running at this moment.
     */
    private boolean running = false;
    private Call call;
    private Headers responseHeaderFields;

    /** The HTTP methods a service can use. */
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
    
    /**
     * 
     * @param url The path of this resource.
     * @param wsListener an observer to watch the web service's progress.
     * @param forceClose set this attribute to true to ask the server to close the connection after the request.
     */
    
    public WebService(String url, WebServiceListener wsListener, boolean forceClose) {
        this.wsListener = wsListener;
        this.url = url;
        this.disconnect = forceClose;
        requestParameters = new ArrayList<>();
        optionalUrlParameters = new ArrayList<>();
        resourcesIds = new ArrayList<>();
    }

    /**
     * A client is obtained for every request built.
     */
    public OkHttpClient getClient()
    {
    	return EIApplication.getInstance().createRequest();
    }


    /**
	 * Resources ids used together with the base URL to build the request URL.
	 */
    protected List<Pair<String, String>> getResourceIds()
    {
    	return resourcesIds;
    }

    public List<RequestParameter> getRequestParameters() {
        return requestParameters;
    }

    public List<Pair<String, String>> getHeaderParameters() {
        return headerParameters;
    }

    /**
	 * Additional URL parameters.
	 * 
	 * @return list of additional URL parameters.
	 */
    protected List<Pair<String, String>> getOptionalUrlParameters()
    {
        return optionalUrlParameters;
    }

    /** The base URL of the service. **/
    protected abstract String getBaseUrl();

    /** @return the error found in the payload, or null. The default is null. **/
    public WebServiceException validate(Payload payload) {
        return null;
    }

    /**
     * Tells whether a response code is an error for this service.
     * 
     * @param responseCode
     *            The response code to test.
     * @return true if this responseCode is not <b>really</b> a success.
     */
    public boolean isErrorStatus(int responseCode) {
        return false;
    }

    /**
     * @return true if the given status code is 0.
     */
    public boolean isSuccess(int responseCode) {
        return responseCode == 0;
    }

    protected String getTagSuffix() {
        return "";
    }

    /** Adds the "_media" request parameter with the value "AN". */
    public void addMediaTypeParameter() {
        // Adds to the list directly, bypassing addParameter, so subclasses that route addParameter
        // elsewhere still get it in this list.
        getRequestParameters().add(new RequestParameter("_media", "AN"));
    }

    /**
     * @return http method (GET, POST, PUT or DELETE)
     */
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    /** @return the media type of the request body. **/
    protected MediaType getMediaType() {
    	return MEDIA_TYPE_URL_ENCODED_UTF8;
    }

    /** @return the encoding of the response, or null to use the one the response declares. **/
    protected String getEncoding() {
        return null;
    }

    /**
     * @return the user-agent sent with each request
     */

    public String getUserAgent() {
        // Four key:value fields joined by ";", starting e.g. "AndroidVersion:13;Model:" followed
        // by the device's values.
        return "AndroidVersion:" + Build.VERSION.RELEASE + ";Model:" + Build.MODEL + ";AppVersion:" + ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) + ";resolution:" + ResourceHelper.INSTANCE.getDensityBucket(EIApplication.getInstance());
    }

    /**
     * @return the integer that indicates a successful status. The default is 1.
     */
    public Integer getSuccessStatus() {
        return 1;
    }

    public void addRequestParameter(RequestParameter requestParameter) {
        // Parameters without a content type go through addParameter so subclasses can reroute
        // them; typed ones always stay in this list.
        if (requestParameter.getContentType() == null) {
            addParameter(requestParameter.name, requestParameter.value);
        } else {
            getRequestParameters().add(requestParameter);
        }
    }

    /**
     * Add a request parameter to the list of request parameters. This is the standard way to add a request parameter
     * 
     * @param name
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    public void addParameter(String name, Object value) {
        BundleHelper.addParameter(getRequestParameters(), name, value);
    }

    public void addHeader(String key, Object value) {
        // A null value is sent as an empty header value rather than dropping the header; a new
        // value replaces any earlier one for the same name.
        removeHeader(key);
        if (value == null) {
            headerParameters.add(new Pair<String, String>(key, ""));
        } else {
            headerParameters.add(new Pair<String, String>(key, value.toString()));
        }
    }

    private void removeHeader(String key) {
        for (int i = headerParameters.size() - 1; i >= 0; i--) {
            if (key != null && key.equals(headerParameters.get(i).first)) {
                headerParameters.remove(i);
            }
        }
    }

    protected void addDefaultHeaders() {
        headerParameters.add(new Pair<String, String>("Accept", "text/html,application/xml,application/json"));
    }

    public HttpUrl buildRequest() {
        String url = BundleHelper.buildUrl(getBaseUrl(), this.url, getResourceIds());
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder;
        // The URL is rebuilt only when parameters go in the query or optional parameters exist;
        // otherwise the parsed URL is returned as is.
        List<Pair<String, String>> optionalParameters = getOptionalUrlParameters();

        // Check if we really need to modify the Url.
        if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(getHttpMethod().toString()) || (optionalParameters != null && !optionalParameters.isEmpty())) {
            urlBuilder = httpUrl.newBuilder();

            // Append Parameters to URL if not posted
         	if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
                for (RequestParameter parameter : getRequestParameters()) {
                    // Only non-empty String values with non-empty names are appended; other values
                    // are left out of the query.
                    if (parameter.name != null && parameter.name.length() != 0 && parameter.value != null && parameter.value instanceof String && ((String) parameter.value).length() != 0) {
                        urlBuilder.addQueryParameter(parameter.name, (String) parameter.value);
                    }
                }
            }

            if (optionalParameters != null && !optionalParameters.isEmpty()) {
                for (Pair<String, String> parameter : optionalParameters) {
                    // Optional parameters are appended for every method, in list order, after the
                    // request parameters.
                    urlBuilder.addQueryParameter(parameter.first, parameter.second);
                }
            }

            // At this point we have extended the url.
            httpUrl = urlBuilder.build();

        }
        return httpUrl;
    }

    protected RequestBody buildBody() {

        // Methods okhttp3 HttpMethod.permitsRequestBody rejects carry their parameters in the query instead, see
        // buildRequest.
        if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
            return null;
        }

        RequestBody body = null;

        List<RequestParameter> parameterList = getRequestParameters();

        if (parameterList != null && !parameterList.isEmpty())
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (RequestParameter parameter : parameterList) {
                // Values must be Strings or null; null is sent as an empty string, any other type
                // fails this cast.
                formBuilder.add(parameter.name, parameter.value == null ? "" : (String)parameter.value);
            }
            body = new FormRequestBody(formBuilder.build(), getMediaType());
        }

        // With no parameters, methods okhttp3 HttpMethod.requiresRequestBody accepts still get a zero-length body; others
        // get none.
        if (body != null) {
            return body;
        } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(getHttpMethod().toString())) { // empty body!
            return RequestBody.create(null, new byte[] { });
        } else {
            return null;
        }
    }

    public WebServiceListener getListener() {
        // Never returns null: without a listener, a logging listener receives the events.
        return wsListener != null ? wsListener : new WebServiceListener() {

			@Override
			public void onError(WebServiceException ex, WebService webService)
			{
				ViewUtils.log.error("Sending onError to a fake webServiceListener for service " + webService.getClass().getName());
                ViewUtils.log.info(ex);
			}

			@Override
			public void onServiceFinished(WebService webService)
			{
				ViewUtils.log.warn("Sending onServiceFinished to a fake webServiceListener for service " + webService.getClass().getName());
			}

			@Override
			public void onServiceStarted(WebService webService) {
				ViewUtils.log.warn("Sending onServiceStarted to a fake webServiceListener for service " + webService.getClass().getName());
			}
        };
    }

    /** @return the HTTP response code of the last response. **/
    public int getResponseCode() {
        return responseHttpCode;
    }

    /** Tells whether a response extends the session. **/
    protected Boolean shouldTrackResponse() {
        // True by default; createTask then extends the session for every response, whatever its
        // code.
        return true;
    }

    /**
     * android.permission.ACCESS_NETWORK_STATE
     *
     * @return true if the device is connected to a network.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) EIApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    /**
     * dontNotifyError stays set for later runs of this instance.
     */
    public void execute(boolean dontNotifyError) {
        this.dontNotifyError = dontNotifyError;
        executeRequest();
    }

    /** Builds and sends the request, unless this instance is already running. **/
	public void executeRequest() {
		synchronized (this) {
            try {
                // A second call while running only logs a warning; the request is not queued.
                if (!running) {
                	if(!synchronousCall)
                	{
                		// synchronousCall is only ever false here, so a Handler is always created;
                		// it binds to the calling thread's Looper, which that thread must have.
                		publishHandler = new Handler();
                	}
                    // Runs before the network check so the listener always gets onServiceStarted
                    // before the matching onServiceFinished.
                    beginRun();

                    addMediaTypeParameter();
                    addDefaultHeaders();

                    // Runs after the defaults are added so they are de-duplicated together with
                    // the caller's entries.
                    removeDuplicateParams();
                    
                    // With no network, onError is posted before onServiceFinished; both go through
                    // publishHandler in that order.
                    if (!isNetworkAvailable()) {
                        NetworkException exceptionNoNetwork = new NetworkException("Device has no network connectivity.", null);
                        ViewUtils.log.info(exceptionNoNetwork);
                        reportError(exceptionNoNetwork, this);
                        finish(true);
                        return;
                    }

                    final Request.Builder requestBuilder = new Request.Builder().url(buildRequest());

                    for (Pair<String, String> parameter : headerParameters) {
                        requestBuilder.header(parameter.first, parameter.second);
                    }

                    if (disconnect) {
                        requestBuilder.header("connection", "close");
                    }

                    requestBuilder.header("User-Agent", getUserAgent());

                    requestBuilder.method(getHttpMethod().name(), buildBody());

                    call = getClient().newCall(requestBuilder.build());

                    if (synchronousCall) {

                        try {
                            // Blocking call.
                            Response response = call.execute();
                            // Synchronous responses are handled on the calling thread while the
                            // lock is still held.
                            onResponse(call, response);
                        } catch (IOException e) {
                            onFailure(call, e);
                        }

                    }
                    else {
                        // non-blocking call, check the onXXX methods!
                        call.enqueue(this);
                    }
                }
                else {
                	
                	ViewUtils.log.warn("this instance of " + this.getClass().getSimpleName() + " is already running");
                }
            } 
	        catch (Throwable t) {
                // running is read as it is now: true if the failure came after beginRun.
                ViewUtils.log.info(t);
                HttpUrl requestedUrl = null;
                try {
                    requestedUrl = buildRequest();
                } catch (Throwable ignored) {
                    // The URL could not be built; the error is handled without it.
                }
                handleException(t, running, requestedUrl);
            }
        }
    }


    /**
     * Handles a failed call.
     * @param call the failed call
     * @param ex the cause of the failure
     */
	@Override
    public void onFailure(Call call, final IOException ex) {
        // After cancel() running is false, so the failure finishes the run without calling
        // onError.
        handleException(ex, running, buildRequest());
    }


    /**
     * Passes the response to the response handler chosen by its headers.
     * @param call The call of the response
     * @param response The HTTP response
     * @throws IOException declared by the callback interface
     */
	@Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // Headers and code are recorded before the status check, so getResponseCode also
            // reflects rejected responses.
            this.responseHeaderFields = response.headers();
            this.responseHttpCode = response.code();

            // A response.isSuccessful() of false becomes an IOException unless allowsUnexpectedCode is
            // overridden to return true.
            if (!response.isSuccessful())
            {
                if (!allowsUnexpectedCode()) 
                {
                    throw new IOException("Unexpected code: " + response);
                }
            }

            ResponseHandler responseHandler = getResponseHandler(response.headers());

            // The body is closed in finally once this returns, so the handler must read it before
            // returning.
            responseHandler.onResponse(this, call, response);

        } catch (Exception e) {
            // Cancel the HTTP Call to be safe.
            call.cancel();
            handleException(e, running, buildRequest());
        } finally {
            response.body().close();
        }
    }

    protected ResponseHandler getResponseHandler(Headers headers) {
        return ResponseStrategies.getStrategy(headers);
    }

    /**
     * Cancels the call if the service is running.
     */
    public void cancel() {
        synchronized(this) {
            // Only runs started by executeRequest set running; calls made through createTask are
            // not cancelled here.
            if (running) {
                running = false;
                call.cancel();
            }
        }
    }

    protected void finish(final boolean error) {
        // Set false before the listener is notified, so running is already false inside
        // onServiceFinished.
        running = false;
        if (publishHandler != null)
        {
            publishHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    notifyFinished(error);
                }
            });
        }
        else {
            notifyFinished(error);
        }
        // Cleared after the notification is posted: a posted onServiceFinished sees an empty list,
        // an inline one does not. Headers are not cleared.
        if (requestParameters != null) {
            requestParameters.clear();
        }
    }

    private void notifyFinished(boolean error)
    {
    	getListener().onServiceFinished(this);
    	// An error notifies the registry with notifyStopped unless dontNotifyError is set; success
    	// always calls notifyStarted, keyed by the concrete class name.
    	if (error)
        {
            if (!dontNotifyError) {
                ObserverRegistry.notifyStopped(getClass().getName());
            }
        } else {
            ObserverRegistry.notifyStarted(getClass().getName());
        }
    }

    /**
     * Marks the service as running and notifies the listener that it started.
     */
    protected void beginRun() {
        // Set synchronously, before the posted onServiceStarted runs.
        running = true;
        if (publishHandler != null) {
            publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyStarted();
                }
            });
        }
        else {
            notifyStarted();
        }
    }

    private final void notifyStarted()
    {
    	getListener().onServiceStarted(this);
    }

    public abstract boolean isSynchronous();

    /**
     * @param webServiceError the error to report
     * @param caller the service the error belongs to
     */
    public void reportError(final WebServiceException webServiceError, final WebService caller) {

        // Posting keeps onError ahead of the onServiceFinished that finish(true) posts right after
        // it.
        if (publishHandler != null) {
            publishHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    dispatchErrorFor(WebService.this, webServiceError, caller);
                }
            });
        }
        else {
            dispatchError(webServiceError, caller);
        }
    }

    private void dispatchError(WebServiceException webServiceException, WebService caller) {
        getListener().onError(webServiceException, caller);
    }

    /**
     * Reports the exception if wanted, passes it to the listener while running and finishes with an error.
     */
    protected void handleException(final Throwable ex, final boolean running, final HttpUrl requestedUrl) {

        if (shouldReport(ex, running, requestedUrl)) {

            // E.g. class FooService, not running, message "timeout", empty suffix: "FooService
            // CANCELLED timeout ".
            final String message = this.getClass().getSimpleName() + " " + (running ? "" : "CANCELLED ") + ex.getMessage() + " " + getTagSuffix();

            // Reported on a new thread so the calling thread is not blocked by the reporter.
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    SilentExceptionReporter.report(ACRA.getErrorReporter(), ex, LogLevel.WARNING, message);
                }
            }).start();
        }

        // The running argument, not the field, decides this; errors reach the listener only while
        // running and without forceClose.
        if (running) {
            ViewUtils.log.info(ex);

            if (!this.disconnect) {
                WebServiceException webServiceException;

                // A WebServiceException passes as is; others become a ConnectionException, using
                // the URL when there is no message.
                if (ex instanceof WebServiceException) {
                    webServiceException = (WebServiceException) ex;
                } else if (ex.getMessage() != null) {
                    webServiceException = new ConnectionException(ex.getMessage(), ex);
                } else {
                    webServiceException = new ConnectionException("Could not connect to " + requestedUrl, ex);
                }

                reportError(webServiceException, this);
            }
        }

        // Every path ends the run with an error, even when the listener was not told why.
        finish(true);
    }

    /**
     * @return true if the exception is sent to the error reporter. The default is false.
     */
    protected boolean shouldReport(final Throwable ex, boolean isRunning, HttpUrl request) {
        return false;
    }

    public abstract boolean onParse(final InputSource dataInput);

    /**
     * Builds a single that sends the request and parses the response.
     */
	protected Single<? extends Payload> createTask() {

    	final WebService self = this;

        // The request is sent and read with blocking calls inside subscribe, on whatever scheduler
        // subscribes.
        return Single.create(new SingleOnSubscribe<InputSource>() {
            @Override
            public void subscribe(final SingleEmitter<InputSource> emitter) throws Exception {

                Response response = null;
                try {
                    // Throws NetworkException without network; it reaches the catch below like any
                    // other failure.
                    sendRequest();

                    response = call.execute();

                    
                    Headers headers = response.headers();
		            responseHeaderFields = headers;

		            responseHttpCode = response.code();

		            // Runs before the status check, so rejected responses extend the session as
		            // well.
		            if (shouldTrackResponse()) {
                        SessionManager.extendSessionIfAuthenticated();
                    }
		            
		            if (!response.isSuccessful() && !allowsUnexpectedCode())
		            {
		            	IOException ioex = new IOException("Unexpected code: " + response);
                        // createTask does not set running, so unless executeRequest set it the
                        // listener gets onServiceFinished but no onError; the emitter still
                        // receives the error.
                        handleException(ioex, running, buildRequest());
		            	emitter.onError(ioex);
		            	return;
		            }

                    InputSource inputData = new InputSource(new BufferedInputStream(response.body().byteStream()));

                    // Encoding order: getEncoding(), then the response charset, then UTF-8.
                    if (getEncoding() != null) {
                        inputData.setEncoding(getEncoding());
                    }

                    else if (response.body().contentType() == null || response.body().contentType().charset() == null) {
                        inputData.setEncoding("UTF-8");
                    } else {
                        inputData.setEncoding(response.body().contentType().charset().name());
                    }
                    // finally closes the body after onSuccess returns, so parsing must read the
                    // stream before then.
                    emitter.onSuccess(inputData);
				}
                catch (Exception e) {
					handleException(e, running, buildRequest());
					emitter.onError(e);
                }
                finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        }).flatMap(new Function<InputSource, SingleSource<? extends Payload>>() {
            @Override
            public SingleSource<? extends Payload> apply(final InputSource inputData) throws Exception {

                // Non-previewable responses use getResponseType(), which must be overridden to
                // return a parser; the default is null.
                if (DownloadUtils.canPreview(getResponseHeaders(self))) {
                    return getParser().parse(inputData, getResponseHeaders(self));
                }

                return getResponseType().parse(inputData, getResponseHeaders(self));
            }
        });
    }
    
    /** The parser used for responses that are not previewable. The default is null. **/
    protected Parser<? extends Payload> getResponseType() {
        return null;
    }

    public ResponseParser<? extends Payload> getParser() {
        return ResponseParser2.Companion.create();
    }

    /**
     * @return true if the request asks the server to close the connection.
     */
    public final boolean isDisconnect() {
        return disconnect;
    }

    /** Keeps the first of the request parameters and of the headers that share a name. */
    private void removeDuplicateParams() {
    	requestParameters.retainAll(
        DistinctHelper.Companion.distinctBy(
                requestParameters,
                new Function1<RequestParameter, String>() {
                    @Override
                    public String invoke(RequestParameter requestParameter) {
                        return requestParameter.name;
                    }
                }));
        List<Pair<String, String>> distinctHeaders = new ArrayList<>(DistinctHelper.Companion.distinctBy(headerParameters, new Function1<Pair<String, String>, String>() {
            @Override
            public String invoke(Pair<String, String> stringStringPair) {
                return stringStringPair.first;
            }
        }));
        headerParameters.clear();
        headerParameters.addAll(distinctHeaders);
    }

    /**
     * Static accessors to private state; dispatchErrorFor is used by the Runnable that reportError
     * posts.
     */
    static Headers getResponseHeaders(WebService response) {
        return response.responseHeaderFields;
    }

    static void dispatchErrorFor(WebService webService, WebServiceException webServiceException, WebService caller) {
        webService.dispatchError(webServiceException, caller);
    }

    static void setResponseHeaders(WebService webService, Headers headerFields) {
        webService.responseHeaderFields = headerFields;
    }

    static boolean isRunning(WebService webService) {
        return webService.running;
    }

    static void setResponseCode(WebService webService, int responseCode) {
        webService.responseHttpCode = responseCode;
    }

    static Call getCall(WebService webService) {
        return webService.call;
    }


    /**
     * Same steps as executeRequest, but a missing network throws instead of being reported, and
     * running is not set.
     */
    private void sendRequest()
            throws NetworkException
    {
        addMediaTypeParameter();
        addDefaultHeaders();

        removeDuplicateParams();

        if (!isNetworkAvailable()) {
            throw new NetworkException("Device has no network connectivity.", null);
        }

        final Request.Builder requestBuilder = new Request.Builder().url(buildRequest());

        for (Pair<String, String> parameter : headerParameters) {
            requestBuilder.header(parameter.first, parameter.second);
        }

        if (disconnect) {
            requestBuilder.header("connection", "close");
        }

        requestBuilder.header("User-Agent", getUserAgent());

        requestBuilder.method(getHttpMethod().name(), buildBody());

        call = getClient().newCall(requestBuilder.build());
    }

    /** @return true if unsuccessful HTTP responses are handled as well. The default is false. */
    public boolean allowsUnexpectedCode() {
        return false;
    }
}
