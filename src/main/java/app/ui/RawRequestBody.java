/*
 * Wraps a multipart body so its bytes and length are the body's, but its declared content type is
 * the one passed in.
 */
package app.ui;

import okio.BufferedSink;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import java.io.IOException;

/** A multipart body sent with its own media type. **/
public final class RawRequestBody extends RequestBody {
	private final MultipartBody body;
	private final MediaType mediaType;

	public RawRequestBody(MultipartBody body, MediaType mediaType) {
		this.body = body;
		this.mediaType = mediaType;
	}

	/**
	 * Receivers find the parts by the boundary, so this type should carry the same boundary the
	 * body writes.
	 */
	@Override
	public MediaType contentType() {
		return this.mediaType;
	}

	@Override
	public void writeTo(BufferedSink buffered) throws IOException {
		this.body.writeTo(buffered);
	}

	@Override
	public long contentLength() throws IOException {
		return this.body.contentLength();
	}


}
