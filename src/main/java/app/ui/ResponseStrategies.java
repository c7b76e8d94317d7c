package app.ui;

import java.io.BufferedInputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.xml.sax.InputSource;

/**
 * The ResponseHandler that WebService.executeRequest uses for a response, chosen by its headers:
 * a previewable document is saved through the service's download parser, anything else goes to
 * the service's onParse. Either way the run then finishes, with an error when parsing failed.
 */
final class ResponseStrategies {
    private ResponseStrategies() {
    }

    static ResponseHandler getStrategy(Headers headers) {
        return DownloadUtils.canPreview(headers) ? DOWNLOAD : PARSE;
    }

    /** The body as createTask reads it: the service's encoding, else the body's charset, else UTF-8. */
    private static InputSource read(WebService webService, ResponseBody body) {
        InputSource input = new InputSource(new BufferedInputStream(body.byteStream()));
        if (webService.getEncoding() != null) {
            input.setEncoding(webService.getEncoding());
        } else if (body.contentType() == null || body.contentType().charset() == null) {
            input.setEncoding("UTF-8");
        } else {
            input.setEncoding(body.contentType().charset().name());
        }
        return input;
    }

    private static final ResponseHandler PARSE = (webService, call, response) ->
            webService.finish(!webService.onParse(read(webService, response.body())));

    private static final ResponseHandler DOWNLOAD = (webService, call, response) -> {
        webService.getParser().parse(read(webService, response.body()), response.headers()).blockingGet();
        webService.finish(false);
    };
}
