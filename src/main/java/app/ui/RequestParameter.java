/*
 * Describes one request field: either a name with a plain value, or a name with bytes, a filename
 * and a media type. It keeps the media type as a string too, so the type survives Java
 * serialization.
 */
package app.ui;

import okhttp3.MediaType;
import java.io.Serializable;

public class RequestParameter implements Serializable {
    // Serializable copy of the transient content type
    private String contentTypeBackup;
    /**
     * Being transient, this is null after deserialization until getContentType rebuilds it from
     * the backup string.
     */
    private transient MediaType contentType;
    public byte[] data;
    public String filename;
    public String name;
    public Object value;

    /**
     * Leaves contentType null, so the multipart body treats this parameter as a text field.
     */
    public RequestParameter(String name, Object value) {
        this.name = name;
        this.value = value;
        this.contentType = null;
        this.data = null;
        this.filename = null;
    }

    /**
     * mediaType must not be null, because setContentType calls toString on it.
     */
    public RequestParameter(String name, MediaType mediaType, byte[] data, String filename) {
        this.name = name;
        this.value = null;
        setContentType(mediaType);
        this.data = data;
        this.filename = filename;
    }

    public MediaType getContentType() {
        if (this.contentType == null) {
            String savedType = this.contentTypeBackup;
            if (savedType != null) {
                // The parsed type is cached, so later calls skip parsing.
                this.contentType = MediaType.parse(savedType);
            }
        }
        return this.contentType;
    }

    public void setContentType(MediaType mediaType) {
        this.contentType = mediaType;
        this.contentTypeBackup = this.contentType.toString();
    }

    @Override
    public String toString() {
        String dataLength;
        if (this.data != null) {
            dataLength = Integer.toString(this.data.length);
        } else {
            dataLength = "0";
        }
        // Only the data length is shown, never the value or the bytes; missing data prints as 0.
        return "RequestParameter{name='" + this.name + "', filename='" + this.filename + "', data.length=" + dataLength + "}";
    }
}
