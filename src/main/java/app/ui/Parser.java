/*
 * Turns an input source and response headers into a Single that emits the parsed payload.
 */
package app.ui;

import io.reactivex.Single;
import okhttp3.Headers;
import io.reactivex.Single;
import org.xml.sax.InputSource;

public interface Parser<T extends Payload> {
    Single<T> parse(InputSource inputSource, Headers headers);
}
