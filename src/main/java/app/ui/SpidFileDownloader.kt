/*
 * Downloads a file over OkHttp into a local file and reports percent progress. URLs ending in .pdf
 * are fetched with a plain GET; any other URL is POSTed a form of version parameters. The transfer
 * runs on the IO dispatcher, and progress callbacks are posted to the Main dispatcher. The outcome
 * comes back as an ExportResult: finished with the file Uri, an error, or idle when the coroutine
 * was cancelled.
 */
package app.ui

import okhttp3.RequestBody
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import android.net.Uri
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SpidFileDownloader(private val spidVersion: String, private val appVersion: String, private val httpClient: OkHttpClient) {

    suspend fun download(
        fileUrl: String,
        fileDest: File,
        mimeType: String?,
        percentProgress: ((Int) -> Unit)?
    ): ExportResult {
        // Parsed before any request, so a malformed URL throws here instead of producing an
        // ErrorResult.
        val url = URL(fileUrl)

        return if (fileUrl.endsWith(".pdf")) {
            downloadPlain(url, fileDest, mimeType, percentProgress)
        } else {
            downloadWithHeaders(url, fileDest, mimeType, percentProgress)
        }
    }

    private suspend fun downloadPlain(fileUrl: URL, fileDest: File, mimeType: String?, percentProgress: ((Int) -> Unit)?): ExportResult {
        return downloadContent(
            true,
            fileUrl,
            fileDest,
            mimeType,
            percentProgress
        )
    }

    private suspend fun downloadWithHeaders(fileUrl: URL, fileDest: File, mimeType: String?, percentProgress: ((Int) -> Unit)?): ExportResult {
        return downloadContent(
            false,
            fileUrl,
            fileDest,
            mimeType,
            percentProgress
        )
    }

    private suspend fun downloadContent(
        plain: Boolean,
        fileUrl: URL,
        fileDest: File,
        mimeType: String?,
        percentProgress: ((Int) -> Unit)?
    ): ExportResult {
        val req: Request.Builder = Request.Builder().url(fileUrl)
        if (!plain) {
            req.post(buildBaseParams())
        }
        if (mimeType != null) {
            req.addHeader("Accept", mimeType)
        }
        return withContext(Dispatchers.IO) {
            // Opening the destination first creates or truncates it even if the request then
            // fails; each exit path below closes it.
            val output = fileDest.outputStream()
            val response = try {
                httpClient.newCall(req.build()).execute()
            } catch (e: IOException) {
                output.close()
                throw e
            }
            if (!response.isSuccessful) {
                response.close()
                output.close()
                AppLogger.log("[SpidFileDownloader] Connection error: $response")
                return@withContext ExportResult.ErrorResult(IOException("http response code is not 200: $response"))
            }
            val contentLengthStr: String? = response.header("content-length")
            val contentLength = contentLengthStr?.toIntOrNull()
            var totalBytes = 0
            var lastProgress = 0.0

            val input = response.body?.byteStream()
                ?: run {
                    response.close()
                    output.close()
                    return@withContext ExportResult.ErrorResult(IOException("No data retrieved"))
                }

            val inputStream = BufferedInputStream(input)
            val array = ByteArray(1024)
            var bytesRead = 0

            val result = runCatching {
                // The loop also ends when the coroutine is cancelled; the isActive check after it
                // then yields IdleResult instead of the fold result.
                while (isActive && inputStream.read(array).also { bytesRead = it } != -1) {
                    totalBytes += bytesRead
                    val newProgress = getPercent(totalBytes, contentLength ?: 0)
                    // Progress is reported only after it gains more than one point: for a
                    // 1,000,000-byte file each 1024-byte read adds about 0.1, so the callback
                    // fires roughly every tenth read.
                    if (newProgress.minus(lastProgress) > 1.0) {
                        lastProgress = newProgress
                        withContext(Dispatchers.Main) {
                            percentProgress?.invoke(newProgress.roundToInt())
                        }
                    }
                    output.write(array, 0, bytesRead)
                }
            }
            // Read or write exceptions caught by runCatching become an ErrorResult; the file Uri
            // is returned only when the loop completes.
            val exportResult: ExportResult = result.fold(
                onSuccess = { ExportResult.FinishedResult(Uri.fromFile(fileDest)) },
                onFailure = { ExportResult.ErrorResult(it) }
            )

            inputStream.close()
            output.close()

            if (isActive) {
                exportResult
            } else {
                ExportResult.IdleResult
            }
        }
    }

    /**
     * Form body sent only for non-PDF downloads; spidVersion and appVersion come from the
     * constructor, and the other two fields are fixed.
     */
    private fun buildBaseParams(): RequestBody = FormBody.Builder()
        .add("appVersion", appVersion)
        .add("_media", "AN")
        .add("spid_version", spidVersion)
        .add("wsVersion", "1")
        .build()

    /**
     * Share transferred as a percentage, e.g. 512 of 2048 bytes gives 25.0.
     */
    private fun getPercent(transferred: Int, fileSize: Int): Double {
        return (transferred.toDouble() / fileSize.toDouble()) * 100
    }
}
