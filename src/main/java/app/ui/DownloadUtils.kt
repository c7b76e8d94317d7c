package app.ui

import okhttp3.Headers
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import org.xml.sax.InputSource
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.UUID

class DownloadUtils {

    companion object {

        private val documentMimeTypes = hashSetOf("application/pdf")
        private val bufferSize = 1024

        @JvmStatic
        fun canPreview(headers: Headers): Boolean {
            val mimeType = mimeType(headers)

            return documentMimeTypes.contains(mimeType)
                    || mimeType.startsWith("image")
                    || isInlineMedia(headers)
        }


        /**
         * Saves the downloaded content under the app's files directory and passes
         * its content URI and MIME type to [context].
         */
        fun download(context: ResponseParser2, source: InputSource, headers: Headers) {

            var inputStream: BufferedInputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val finalMimeType = mimeType(headers)

                val fileName = fileName(headers)
                val imageDirName = if (EIApplication.getInstance().filesDirName.endsWith("/")) {
                    EIApplication.getInstance().filesDirName + fileName
                } else {
                    EIApplication.getInstance().filesDirName + "/" + fileName
                }

                val dstFileName = appendExtension(imageDirName, finalMimeType)

                val dstFile = File(EIApplication.getAppContext().filesDir, dstFileName)
                dstFile.parentFile?.mkdirs()

                inputStream = BufferedInputStream(source.byteStream)
                outputStream = FileOutputStream(dstFile)

                val buffer = ByteArray(bufferSize)
                var count: Int = -2

                while (inputStream.read(buffer).also { count = it } != -1) {
                    outputStream.write(buffer, 0, count)
                    if (Thread.interrupted()) {
                        break
                    }
                }

                if (count == -1) {
                    ViewUtils.ImageAsset.info("Download complete")

                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                    }

                    context.execute(FileProvider.getUriForFile(EIApplication.getAppContext(), EIApplication.getInstance().getPackageName(), dstFile), finalMimeType)

                } else {
                    ViewUtils.ImageAsset.info("Download interrupted")
                    dstFile.delete()
                    throw InterruptedIOException("download thread interrupted")
                }
            } catch (e: Exception) {
                ViewUtils.ImageAsset.error("Exception occurred: " + e.message)
                throw e
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                }

                try {
                    outputStream?.close()
                } catch (e: IOException) {
                }
            }

        }

        /**
         * The MIME type of the content (the Content-Type header without its parameters, in lower
         * case), or an empty string when the header is missing.
         */
        private fun mimeType(headers: Headers): String =
            headers.get("Content-Type")?.substringBefore(";")?.trim()?.lowercase() ?: ""

        /**
         * True when the server asks for the content to be shown in place (Content-Disposition:
         * inline).
         */
        private fun isInlineMedia(headers: Headers): Boolean =
            headers.get("Content-Disposition")?.trim()?.startsWith("inline", ignoreCase = true) == true

        private fun fileName(headers: Headers): String {
            // First, look for filename header.
            var fileName = headers.get("Filename")
            val headerFileName = lastPathSegment(fileName)
            if (headerFileName != null) {
                return headerFileName
            }
            // Otherwise look for content-disposition header with "filename=" key.
            val contentDispHeader = headers.get("Content-Disposition")
            if (contentDispHeader != null && !TextUtils.isEmpty(contentDispHeader)) {

                // Parse out file name from remaining header components.
                val fieldValues = contentDispHeader.split(';').map { o -> o.trim() }.filter { !it.isEmpty() }

                val fields = ArrayList<Pair<String, String>>()
                for (value in fieldValues) {
                    val tmp = value.split('=').map { o -> o.trim() }
                    val fieldItem = if (tmp.size >= 2) Pair(tmp[0], tmp[1].trim('"')) else null
                    if (fieldItem != null) fields.add(fieldItem)
                }

                for (contentDispField in fields) {
                    // The last 'filename' or 'filename*' field wins.
                    val contentDispFieldName = contentDispField.first
                    if ("filename" == contentDispFieldName) {
                        fileName = contentDispField.second
                    } else if ("filename*" == contentDispFieldName) {
                        fileName = contentDispField.second.substringAfter("''")
                    }
                }

                val dispositionFileName = lastPathSegment(fileName)
                if (dispositionFileName != null) {
                    return dispositionFileName
                }
            }

            return "temp${UUID.randomUUID()}"
        }

        /**
         * Returns the last path segment of [name], or null if there is no usable file name.
         */
        private fun lastPathSegment(name: String?): String? {
            val segment = name?.substringAfterLast('/')
            return if (segment.isNullOrBlank() || segment == "." || segment == "..") null else segment
        }

        /**
         * @returns: String in the form mmmmmm.eee
         * If the [existing extension][existingExt] from [firstPath] matches the extension of the [mimeType] return [firstPath] otherwise
         * return the mmmmm.eee format
         */
        private fun appendExtension(firstPath: String, mimeType: String): String {
            val existingExt = if (firstPath.indexOf(".") > 0) firstPath.substring(firstPath.lastIndexOf(".") + 1) else ""
            val mimeTypeFromHeaders = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

            if (TextUtils.isEmpty(mimeTypeFromHeaders)) {
                //could not get extension for given mimeType so just return the original file path
                return firstPath
            }

            var dstFileName = firstPath

            if (existingExt != mimeTypeFromHeaders) {
                if (TextUtils.isEmpty(existingExt) && firstPath.endsWith(".")) {
                    //if [existingExt] empty then filename ends in .
                    dstFileName += mimeTypeFromHeaders
                } else if (TextUtils.isEmpty(existingExt)) {
                    //No existing extension so we just append with .
                    dstFileName += ".$mimeTypeFromHeaders"
                } else {
                    //there was an existing Ext
                    val mimeTypeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(existingExt);

                    if ((mimeTypeFromExt == null) || (!mimeTypeFromExt.equals(mimeType))) {
                        //if [mimeTypeFromExt] null then it is not in MimeType map
                        // If we find a mimeType for the existingExt and it is different to the mimeType from headers then add a new extension
                        dstFileName += ".$mimeTypeFromHeaders"
                    }
                }
            }

            return dstFileName
        }

    }

}
