package app.ui;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class JsonWebService extends WebService {
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

	private final Map<String, Object> jsonRequestParameters = new HashMap<String, Object>();

	public JsonWebService(String baseUrl, WebServiceListener wsListener) {
		this(baseUrl, wsListener, false);
	}


	public JsonWebService(String baseUrl, WebServiceListener wsListener, boolean forceClose) {
		super(baseUrl, wsListener, forceClose);
	}

	@Override
	protected void addDefaultHeaders() {
		addHeader("Accept", "text/html,application/xml,application/json");
	}

	@Override
	public void addParameter(String key, Object value) {
		if (!useJsonBody()) {
			super.addParameter(key, value);
			return;
		}

		// Only POST and PUT collect parameters for the JSON body; other methods keep them in the
		// request parameter list, which can end up in the URL.
		if (HttpMethod.POST.equals(getHttpMethod()) || HttpMethod.PUT.equals(getHttpMethod())) {
			BundleHelper.putParameter(jsonRequestParameters, key, value);
		} else {
			super.addParameter(key, value);
		}
	}

	/**
	 * @return The media type associated with this webservice. By default, this will be MEDIA_TYPE_JSON if and only if
	 * useJsonBody will return true.
	 */
	@Override
	public MediaType getMediaType() {
		return useJsonBody() ? MEDIA_TYPE_JSON : super.getMediaType();
	}

	@Override
	public RequestBody buildBody() {
		if (!useJsonBody()) {
			return super.buildBody();
		}

		if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
			return null;
		}
		
		RequestBody body = null;
		// The body is built from the JSON map only; entries in the request parameter list, such as
		// "_media", are not part of it.
		if (jsonRequestParameters != null && !jsonRequestParameters.isEmpty()) {
			try {
				body = RequestBody.create(getMediaType(),
				BundleHelper.toJson(jsonRequestParameters, jsonConversionFlag()));
			} catch (JSONException e) {
				// A conversion failure is logged and then handled like an empty map.
				ViewUtils.log.info(e);
			}
		}
		if (body != null) {
			return body;
		} 
		
		if (okhttp3.internal.http.HttpMethod.requiresRequestBody(getHttpMethod().toString())) { 
			return RequestBody.create(null, new byte[0]);
		}
		return null;
	}


	/**
	 * @return the flag passed on to the JSON conversion of the request parameters.
	 */
	protected boolean jsonConversionFlag() {
		return false;
	};

	/** 
	 * @return true if the request parameters are sent as a JSON body.
	 */
	protected boolean useJsonBody() {
		return true;
	}
}
