package app.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.xml.sax.InputSource;

/**
 * The ResponseHandler that WebService.executeRequest uses for a response, chosen by its headers:
 * a file sent as an attachment is saved and handed to the listener's onFileDownloaded, a previewable
 * document is saved through the service's download parser, anything else goes to the service's
 * onParse. Either way the run then finishes, with an error when parsing failed.
 */
final class ResponseStrategies {
    private ResponseStrategies() {
    }

    static ResponseHandler getStrategy(Headers headers) {
        String disposition = headers.get("Content-Disposition");
        if (disposition != null && disposition.trim().toLowerCase().startsWith("attachment")) {
            return FILE;
        }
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

    /**
     * A file the service does not parse (MailAttachmentDownloadService): written under the app's
     * files directory with the name the server gives, then passed with its type to a listener that
     * takes files, on the service's handler as its other notifications.
     */
    private static final ResponseHandler FILE = (webService, call, response) -> {
        String name = response.header("Content-Disposition").replaceAll(".*filename=\"?([^\";]*)\"?.*", "$1");
        File file = new File(new File(EIApplication.getAppContext().getFilesDir(), EIApplication.getInstance().getFilesDirName()), new File(name).getName());
        file.getParentFile().mkdirs();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        String type = response.body().contentType() == null ? null
                : response.body().contentType().type() + "/" + response.body().contentType().subtype();
        if (webService.getListener() instanceof WebServiceProgressListener) {
            WebServiceProgressListener listener = (WebServiceProgressListener) webService.getListener();
            Runnable notify = () -> listener.onFileDownloaded(webService, file, type);
            if (webService.publishHandler != null) webService.publishHandler.post(notify); else notify.run();
        }
        webService.finish(false);
    };

    private static final ResponseHandler DOWNLOAD = (webService, call, response) -> {
        webService.getParser().parse(read(webService, response.body()), response.headers()).blockingGet();
        webService.finish(false);
    };
}
