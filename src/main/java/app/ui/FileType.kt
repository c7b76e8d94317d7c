/*
 * MIME types per file kind; IMAGE packs several of them, separated by semicolons.
 */
package app.ui

import java.io.Serializable

enum class FileType(val value: String) : Serializable {
    PDF("application/pdf"),IMAGE("image/bmp;image/jpg;image/jpeg;image/png")
}
