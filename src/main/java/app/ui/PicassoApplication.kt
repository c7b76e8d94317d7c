package app.ui

import com.squareup.picasso.Picasso as ImageLoader
import com.squareup.picasso.OkHttp3Downloader as HttpDownloader
import okhttp3.Cache as HttpCache
import okhttp3.OkHttpClient as HttpClient
import android.net.Uri
import java.io.File

abstract class PicassoApplication : EIApplication() {
    private fun buildHttpClient(): HttpClient {
        val builder = createRequest().newBuilder()
        // 50 × 1024 × 1024 = 52,428,800 bytes.
        val cache = 50 * 1024 * 1024L
        // Inserts before the last interceptor, e.g. with 3 interceptors at index 2; with none at
        // index 0.
        val index = Math.max(0, builder.interceptors().size - 1)
        builder.interceptors().add(index, CookieInterceptor())
        val cacheFile = File(cacheDir, "picasso-cache")
        with(cacheFile) {
            if (!exists()) mkdirs()
            builder.cache(HttpCache(cacheFile, cache))
        }
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()

        // Load failures are only logged, never rethrown.
        ImageLoader.setSingletonInstance(ImageLoader.Builder(this).downloader(HttpDownloader(buildHttpClient())).listener { loader: ImageLoader, uri: Uri, e: Exception ->
            logLoadFailure(loader, uri, e)
        }
            .build())
    }

    override fun createSessionConfig(): ApplicationInitializer = ComponentProvider()

    override fun createRequest(): HttpClient = super.createRequest()
        .newBuilder()
        .build()

    companion object {
        fun getInstance(): PicassoApplication {
            // Throws when there is no instance or it is not a PicassoApplication.
            return EIApplication.getInstance()!! as PicassoApplication
        }

        private fun logLoadFailure(loader: ImageLoader, uri: Uri, e: Exception) {
            ViewUtils.logger.warn("Picasso failed to load uri: $uri")
            ViewUtils.logger.warn(e)
        }
    }
}
