/*
 * Builds multipart/form-data bodies for web-service requests. One factory per request creates a
 * random boundary and uses it for both the body and the Content-Type header. Plain parameters
 * become text fields and typed parameters become file parts.
 */
package app.ui;

import okhttp3.RequestBody;
import okio.ByteString;
import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.List;
import java.util.UUID;

public abstract class MultipartRequest extends WebService {
    /**
     * The body and the media type must use the same boundary, which is why they share this one
     * instance.
     */
    private final MultipartRequestFactory helper = new MultipartRequestFactory();

    public MultipartRequest(String url, WebServiceListener webServiceListener, boolean forceClose) {
        super(url, webServiceListener, forceClose);
    }

    @Override
    protected RequestBody buildBody() {
        return this.helper.createBody(this);
    }

    @Override
    protected MediaType getMediaType() {
        return this.helper.contentType();
    }

    public static class MultipartRequestFactory {
        private String boundary;

        public MultipartRequestFactory() {
            // A new random UUID is used for each factory, and so for each request.
            this.boundary = UUID.randomUUID().toString();
        }

        public MediaType contentType() {
            return MediaType.parse("multipart/form-data; boundary=" + this.boundary);
        }

        public RequestBody createBody(WebService webService) {
            RequestBody httpBody = null;
            // Methods that allow no body get null, whatever parameters are set.
            if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(webService.getHttpMethod().toString())) {
                return null;
            }
            List<RequestParameter> requestParameters = webService.getRequestParameters();
            if (requestParameters == null || requestParameters.isEmpty()) {
                // Methods that require a body get an empty one
                if (okhttp3.internal.http.HttpMethod.requiresRequestBody(webService.getHttpMethod().toString())) {
                    httpBody = RequestBody.create(null, new byte[0]);
                }
                return httpBody;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder(this.boundary);
            builder.setType(MultipartBody.FORM);
            for (RequestParameter requestParameter : requestParameters) {
                MediaType contentType = requestParameter.getContentType();
                if (contentType == null) {
                    // A parameter without a content type is sent as a text field. Its value must
                    // be a String or null, with null sent as "".
                    builder.addFormDataPart(requestParameter.name, requestParameter.value != null ? (String) requestParameter.value : "");
                } else {
                    // The filename has non-ASCII characters stripped. Null data still sends a part
                    // of the given type, with empty content.
                    builder.addFormDataPart(requestParameter.name, ReactiveUtils.stripNonAscii(requestParameter.filename), requestParameter.data == null ? RequestBody.create(requestParameter.getContentType(), "") : RequestBody.create(requestParameter.getContentType(), ByteString.of(requestParameter.data)));
                }
            }
            // The built body is wrapped with contentType(), which carries the same boundary the
            // builder used.
            return new RawRequestBody(builder.build(), contentType());
        }
    }
}
