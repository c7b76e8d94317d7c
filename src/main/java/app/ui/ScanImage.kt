/*
 * Serializable image payload of raw bytes, a file name and a media type, turned into a
 * RequestParameter under a name the caller chooses.
 */
package app.ui

import android.util.Base64
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.io.Serializable
import java.util.UUID

class ScanImage(
    val base64ImageData: ByteArray?,
    private val imageName: String?,
    mediaType: MediaType? = MediaUtils.JPEG_TYPE,
) : Serializable {
    // MediaType is not Serializable, so its text is kept and parsed again when read.
    private val mediaTypeText = mediaType?.toString()
    val mediaType: MediaType? get() = mediaTypeText?.toMediaTypeOrNull()

    /**
     * Decodes the Base64 text into the stored bytes, names the image with a random UUID and keeps
     * the default JPEG media type.
     */
    constructor(base64: String) : this(
        Base64.decode(base64, Base64.DEFAULT),
        UUID.randomUUID().toString(),
    )

    fun toRequestParameter(name: String): RequestParameter =
        RequestParameter(name, mediaType, base64ImageData, imageName)
}
