/*
 * Keeps the latest prepared RxJava Single in one shared slot, and hands it back from createSource.
 * Each public method builds a call on a cached Retrofit BankApi and stores it in that slot. An
 * OkHttp interceptor adds the session cookie and an authorization header to every request. A Gson
 * converter, extended with a date adapter, parses the responses. Call one of the setter methods
 * before createSource, or the slot may hold an older call, or none.
 */
package app.ui

import com.cm_prod.bad.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import io.reactivex.Single
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.text.SimpleDateFormat

object ApiClient : AuthenticatedRequest(StringResources.getString(R.string.api_client_authenticated_request_path), "") {

    /**
     * The only state shared between calls. The most recent setter overwrites it, so concurrent
     * callers replace each other's pending call.
     */
    private var single: Single<*>? = null

    /**
     * Every request built from these headers declares a JSON content type.
     */
    override fun headerBuilder(): Headers.Builder
        {
            val headers = Headers.Builder()
            headers.add("Content-Type", "application/json")
            return headers
        }

    override fun createClientBuilder(): OkHttpClient.Builder {
        val builder = super.createClientBuilder()
        // Runs on every request. It copies the existing headers with add, so earlier values of the
        // same name are kept, not replaced.
        builder.interceptors().add(Interceptor { chain ->
            val request = chain.request()
            // The cookie string for the default base URL. The Cookie header is added only when
            // this is non-null.
            val session = WebCookies.getCookieString(BaseWebService.getDefaultBaseUrl())

            val headers = request.headers.newBuilder()
            val cookie = session
            cookie?.let {
                headers.add("Cookie", cookie)
            }
            // A new ChatStreamManager is made for each request. The lowercase "authorization"
            // header is sent only when it returns an id.
            val authorization = ChatStreamManager().getAuthenticationId()
            authorization?.let {
                headers.add("authorization", authorization)
            }
            chain.proceed(request.newBuilder().headers(headers.build()).build())
        })
        return builder
    }

    override fun createAdapterFactory(): Converter.Factory {
        val gsonBuilder = GsonBuilder()
        for ((type, adapter) in GsonProvider.typeAdapters) {
            gsonBuilder.registerTypeAdapter(type, adapter)
        }
        // DateValue fields go through DateDeserializer, on top of the shared GsonProvider
        // adapters.
        gsonBuilder.registerTypeAdapter(DateValue::class.java, DateDeserializer())
        val gson = gsonBuilder.create()
        return GsonConverterFactory.create(gson)
    }

    // The service is created once and then reused from the shared cache
    private fun getStore(): BankApi {
        // The key is the interface's class name, and the cast falls back to null when the cached
        // entry is not a BankApi. In that case a new service is built and cached again.
        var store = PrefsCache.cache.get(CacheKey(BankApi::class.java.name)) as? BankApi
        if (store == null) {
            store = buildRequest().create(BankApi::class.java)
            PrefsCache.cache.put(CacheKey(BankApi::class.java.name), store)
        }
        return store
    }

    fun refreshAll() {
        single = getStore().getPlatform(Labels.getLabel())
    }

    fun loadInfos() {
        single = getStore().getInfos()
    }

    /**
     * Returns whatever the last setter stored. When the slot is null, it returns an error Single
     * holding a reflectively created Throwable.
     */
    override fun createSource(): Single<*> =
        single ?: Single.error<Any>(
            // Created reflectively; a failing constructor rethrows its own cause
            try {
                Throwable::class.java.getDeclaredConstructor().newInstance()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        )

    fun authenticate(credential: SessionConfig) {
        // Single.create is lazy: the authenticate call is enqueued only on subscription, and each
        // new subscription sends a fresh request.
        single = Single.create<String> {
            val call = getStore().authenticate(credential)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    // A non-2xx reply becomes an error whose message is the code and the error
                    // body, e.g. "HTTP 401: <body>". A null response skips this check and succeeds
                    // with "".
                    if (response != null && !response.isSuccessful) {
                        it.onError(Throwable("HTTP ${response.code()}: ${response.errorBody()?.string()}"))
                        return
                    }
                    val text = response?.body()?.string()
                    // Strips the first and last characters of the body, so a quoted "abc" arrives
                    // as abc.
                    val body = if (text != null) text.substring(1, text.length - 1) else ""
                    it.onSuccess(body)
                }

                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    it.onError(
                        try {
                            // Reports a new Throwable whose cause is t. If reflection fails, the
                            // cause of that failure is thrown instead.
                            Throwable::class.java.getDeclaredConstructor(Throwable::class.java).newInstance(t)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    )
                }
            })
        }
    }

    /**
     * A null userId leaves the previous Single in the slot.
     */
    fun loadUserConsents(userId: String?) {
        if (userId != null) {
            this.single = getStore().getUserConsents(userId)
        }
    }

    fun postUserConsent(userId: String?, body: UserConsent?) {
        // The Single is replaced only when both the id and the body are non-null. Otherwise the
        // old one stays.
        BundleHelper.letBoth(userId, body) { safeUserId, safeBody ->
            this.single = getStore().postUserConsent(safeBody, safeUserId)
        }
    }

    fun startChat(chatInfo: ChatInfo) {
        val store = getStore()
        // Uses the link's value when present, and falls back to the platform otherwise. The other
        // link-derived fields become null when the link or its pop-up data is missing.
        val value = chatInfo.irccLinksItem?.value ?: chatInfo.platform
        val type = chatInfo.type
        val context = chatInfo.context
        val intentionOrigin = chatInfo.irccLinksItem?.intentionOrigin
        val conversationId = chatInfo.irccLinksItem?.popUpInformations?.conversationId
        val mocaId = chatInfo.irccLinksItem?.popUpInformations?.mocaId
        this.single = store.createChat(
            SessionInfo(value, type, context = context, intentionOrigin = intentionOrigin, mocaId = mocaId, conversationId = conversationId)
        )
    }

    fun updateChatStatus(token: String?, status: String) {
        if (token != null) {
            this.single = getStore().updateChatStatus(token, status)
        }
    }

    fun loadChat(sessionId: String?) {
        if (sessionId != null) {
            this.single = getStore().getChat(sessionId)
        }
    }

    fun updateTypingStatus(sessionId: String?, role: String?, typingStatus: TypingState) {
        BundleHelper.letBoth(sessionId, role) { safeSessionId, safeRole ->
            this.single = getStore().updateTypingStatus(safeSessionId, safeRole, typingStatus.value)
        }
    }

    fun loadChatMessages(sessionId: String?, role: Int?, status: Int?) {
        if (sessionId != null) {
            this.single = getStore().getChatMessages(sessionId, role, status)
        }
    }

    fun postChatMessage(sessionId: String?, body: TextMessage?, isPreview: Boolean = false) {
        SessionManager.getCurrentSessionTimeout()
        BundleHelper.letBoth(sessionId, body) { safeSessionId, safeBody ->
            this.single = getStore().postChatMessage(safeBody, safeSessionId, isPreview)
        }
    }

    fun refreshStatusMessages() {
        this.single = getStore().getPlatforms()
    }

    fun postContext(context: PopUpInfo? = null) {
        // A null context sends a default-constructed PopUpInfo.
        this.single = getStore().postContext(context ?: PopUpInfo())
    }

    fun sendEvent(sessionId: String?, event: ChatEventInfo) {
        // Unlike the other setters, a null sessionId clears the slot. createSource then falls back
        // to its error Single.
        this.single = sessionId?.let { getStore().sendChatEvent(event, sessionId) }
    }

    /**
     * Requests from this client are declared not to need a session.
     */
    override fun requiresSession(): Boolean
        = false

    /**
     * Parses DateValue JSON strings in a fixed millisecond format, with no time-zone handling of
     * its own.
     */
    class DateDeserializer : ConnectionResponse.DateAdapter() {

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Any {
            return parseDate(json, type, context)
        }

        override fun parseDate(json: JsonElement, type: Type, context: JsonDeserializationContext): DateValue {
            // Drops the last four characters, then parses what is left as
            // yyyy-MM-dd'T'HH:mm:ss.SSS. Text whose start does not match makes SimpleDateFormat
            // throw a ParseException.
            return DateValue(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(json.asString.dropLast(4)))
        }
    }
}
