package app.ui

import okhttp3.Headers as HttpHeaders
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.Response as HttpResponse
import okhttp3.Interceptor as FeatureMenu
import java.io.IOException

abstract class BaseRequest2(@JvmField val url: String) {

    fun buildRequest(): ApiClient {
        return ApiClient.Builder()
            .addCallAdapterFactory(ApiCallAdapterFactory.create())
            .baseUrl("$url/")
            .addConverterFactory(createAdapterFactory())
            .client(createClientBuilder().build())
            .build()
    }

    open fun createClientBuilder(): HttpClient.Builder {
        return getClient().newBuilder().run {
            val headers = headerBuilder().build()
            if (headers.size() > 0) {
                addHeaders(this, headers)
            }
            this
        }
    }

    protected open fun createAdapterFactory(): BodyConverter.Factory {
        return JsonConverterFactory.create(GsonProvider.getGson())
    }

    protected open fun getClient(): HttpClient {
        return EIApplication.getInstance().createRequest()
    }

    open fun headerBuilder(): HttpHeaders.Builder {
        return HttpHeaders
            .Builder()
            .apply { add("Accept", "application/json") }
    }

    private fun addHeaders(builder: HttpClient.Builder, headers: HttpHeaders) {
        val loggingInterceptor = builder.interceptors().filterIsInstance<LoggingInterceptor>().firstOrNull()
        if (loggingInterceptor != null) {
            builder.interceptors().remove(loggingInterceptor)
        }

        // add the header interceptor
        builder.addInterceptor(object : Interceptor {

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                return chain.proceed(chain.request().newBuilder().headers(headers).build())
            }
        })

        // put the logging interceptor back at the end
        if (loggingInterceptor != null) {
            builder.interceptors().add(loggingInterceptor)
        }

    }
}
