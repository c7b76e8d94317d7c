/*
 * Wraps a built form body so its bytes and length are exactly the form's, but its declared content
 * type is the one passed in.
 */
package app.ui;

import okio.BufferedSink;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import java.io.IOException;

/** A form body sent with its own media type. **/
public final class FormRequestBody extends RequestBody {
	private final FormBody form;
	private final MediaType mediaType;

	public FormRequestBody(FormBody form, MediaType mediaType) {
		this.form = form;
		this.mediaType = mediaType;
	}

	@Override
	public MediaType contentType() {
		return this.mediaType;
	}

	@Override
	public void writeTo(BufferedSink buffered) throws IOException {
		this.form.writeTo(buffered);
	}

	@Override
	public long contentLength() throws IOException {
		// Delegates so the declared length matches what writeTo emits.
		return this.form.contentLength();
	}


}
