/*
 * Application base class that installs a process-wide Picasso instance in onCreate. The instance
 * downloads through an OkHttp client built from createRequest, with a cookie interceptor and a 50
 * MiB disk cache. Every load failure is logged with its URI and exception.
 */
package app.ui

import com.squareup.picasso.Picasso
import com.squareup.picasso.OkHttp3Downloader
import okhttp3.Cache
import okhttp3.OkHttpClient
import android.net.Uri
import java.io.File

abstract class PicassoApplication : EIApplication() {
    private fun buildHttpClient(): OkHttpClient {
        val builder = createRequest().newBuilder()
        val cache = 50 * 1024 * 1024L
        // Puts the cookie interceptor in front of the last existing interceptor, so that
        // interceptor stays last. With 3 interceptors the index is 2; with none, max() keeps the
        // index at 0.
        val index = Math.max(0, builder.interceptors().size - 1)
        builder.interceptors().add(index, CookieInterceptor())
        val cacheFile = File(cacheDir, "picasso-cache")
        with(cacheFile) {
            // The cache directory is created before the Cache is built on it.
            if (!exists()) mkdirs()
            builder.cache(Cache(cacheFile, cache))
        }
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()

        // Picasso keeps one singleton per process, so this must run before anything calls
        // Picasso's default instance getter.
        Picasso.setSingletonInstance(Picasso.Builder(this).downloader(OkHttp3Downloader(buildHttpClient())).listener { loader: Picasso, uri: Uri, e: Exception ->
            logLoadFailure(loader, uri, e)
        }
            .build())
    }

    override fun createSessionConfig(): ApplicationInitializer = ComponentProvider()

    override fun createRequest(): OkHttpClient = super.createRequest()
        .newBuilder()
        .build()

    companion object {
        fun getInstance(): PicassoApplication {
            // Throws if EIApplication holds no instance, or if the running application is not a
            // PicassoApplication.
            return EIApplication.getInstance()!! as PicassoApplication
        }

        private fun logLoadFailure(loader: Picasso, uri: Uri, e: Exception) {
            ViewUtils.logger.warn("Picasso failed to load uri: $uri")
            ViewUtils.logger.warn(e)
        }
    }
}
