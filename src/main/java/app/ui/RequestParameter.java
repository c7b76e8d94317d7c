package app.ui;

import okhttp3.MediaType;
import java.io.Serializable;

/**
 * A parameter is either a plain field (name and value) or a file part (content type, bytes and
 * filename).
 */
public class RequestParameter implements Serializable {
    // Serializable copy of the transient content type
    private String contentTypeBackup;
    private transient MediaType contentType;
    public byte[] data;
    public String filename;
    public String name;
    public Object value;

    public RequestParameter(String str, Object obj) {
        this.name = str;
        this.value = obj;
        this.contentType = null;
        this.data = null;
        this.filename = null;
    }

    public RequestParameter(String str, MediaType mediaType, byte[] bArr, String str2) {
        this.name = str;
        this.value = null;
        setContentType(mediaType);
        this.data = bArr;
        this.filename = str2;
    }

    /**
     * After deserialization the transient type is null, so it is rebuilt from the saved string on
     * first access.
     */
    public MediaType getContentType() {
        if (this.contentType == null) {
            String str = this.contentTypeBackup;
            if (str != null) {
                this.contentType = MediaType.parse(str);
            }
        }
        return this.contentType;
    }

    /**
     * mediaType must not be null, because its string form is saved for serialization.
     */
    public void setContentType(MediaType mediaType) {
        this.contentType = mediaType;
        this.contentTypeBackup = this.contentType.toString();
    }

    @Override
    public String toString() {
        String num;
        if (this.data != null) {
            num = Integer.toString(this.data.length);
        } else {
            num = "0";
        }
        return "RequestParameter{name='" + this.name + "', filename='" + this.filename + "', data.length=" + num + "}";
    }
}
