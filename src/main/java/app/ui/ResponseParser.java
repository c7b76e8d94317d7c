package app.ui;

import okhttp3.Headers;
import io.reactivex.Single;
import org.xml.sax.InputSource;

/**
 * WebService passes parse the headers of the response the input was read from.
 */
public interface ResponseParser<T extends Payload> {

    /**
     * Parse the input source to a webservice response object.
     */
    Single<T> parse(InputSource input, Headers headers);


}
