/*
 * Builds a Retrofit instance for one base URL, using RxJava2 call adapters, a Gson converter and
 * an OkHttp client derived from the application's client. Subclasses can override the client,
 * converter and headers. When the header set is not empty, an interceptor replaces each request's
 * headers with it, placed ahead of any logging interceptor.
 */
package app.ui

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

abstract class BaseRequest2(@JvmField val url: String) {

    fun buildRequest(): Retrofit {
        // Retrofit requires a base URL ending in "/", so one is appended; a url that already ends
        // in "/" gets a second one.
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("$url/")
            .addConverterFactory(createAdapterFactory())
            .client(createClientBuilder().build())
            .build()
    }

    open fun createClientBuilder(): OkHttpClient.Builder {
        return getClient().newBuilder().run {
            val headers = headerBuilder().build()
            // The default builder always adds Accept, so only an override returning an empty
            // builder skips the header interceptor.
            if (headers.size > 0) {
                addHeaders(this, headers)
            }
            this
        }
    }

    protected open fun createAdapterFactory(): Converter.Factory {
        return GsonConverterFactory.create(GsonProvider.getGson())
    }

    protected open fun getClient(): OkHttpClient {
        return EIApplication.getInstance().createRequest()
    }

    open fun headerBuilder(): Headers.Builder {
        return Headers
            .Builder()
            .apply { add("Accept", "application/json") }
    }

    private fun addHeaders(builder: OkHttpClient.Builder, headers: Headers) {
        // The logging interceptor is removed and re-added after the header interceptor so it runs
        // later in the chain and logs the replaced headers.
        val loggingInterceptor = builder.interceptors().filterIsInstance<HttpLoggingInterceptor>().firstOrNull()
        if (loggingInterceptor != null) {
            builder.interceptors().remove(loggingInterceptor)
        }

        // add the header interceptor
        builder.addInterceptor(object : Interceptor {

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // headers() replaces every header already on the request with this set rather than
                // merging.
                return chain.proceed(chain.request().newBuilder().headers(headers).build())
            }
        })

        // put the logging interceptor back at the end
        if (loggingInterceptor != null) {
            builder.interceptors().add(loggingInterceptor)
        }

    }
}
