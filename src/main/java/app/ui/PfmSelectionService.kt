/*
 * Configures an authenticated Retrofit client for the PFM service and offers one method per
 * operation, each storing that operation's Single in the shared single field. createSource returns
 * that field, so an operation method must run first, and the last one called wins. The UserApi
 * proxy is built on first use and kept in PrefsCache for reuse. Two operations wrap enqueued
 * Retrofit calls in Single.create and report through the nested callbacks, and Gson gets custom
 * serializers for Amount and CalendarTime.
 */
package app.ui

import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.ResponseBody
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the PFM web service calls; each method stores the resulting call in [single].
 *
 * @constructor Requires baseUrl, userId and jwtToken to enable networking
 */
class PfmSelectionService(baseUrl: String, val userId: String, jwtToken: String) :
    AuthenticatedRequest(baseUrl, jwtToken) {

    /**
     * Holds the most recently built operation for createSource; reading it before any operation
     * method runs throws UninitializedPropertyAccessException.
     */
    lateinit var single: Single<*>

    // The API instance is created once and then shared through the cache
    private val repository: UserApi
        get() {
            // The cache key is the interface's class name; a cached value of another type is
            // treated as missing through the safe cast.
            var api = PrefsCache.cache.get(CacheKey(UserApi::class.java.name)) as? UserApi
            if (api == null) {
                // The new proxy is stored so later reads of this property reuse it instead of
                // building another.
                api = buildRequest().create(UserApi::class.java)
                PrefsCache.cache.put(CacheKey(UserApi::class.java.name), api)
            }
            return api
        }

    /**
     * Shared GsonProvider adapters are registered first, then the Amount and CalendarTime
     * serializers, so for the same type Gson uses the later registration.
     */
    override fun createAdapterFactory(): Converter.Factory {
        val builder = GsonBuilder()
        GsonProvider.typeAdapters.forEach { (type, adapter) ->
            builder.registerTypeAdapter(type, adapter)
        }
        builder.registerTypeAdapter(Amount::class.java, AmountSerializer())
        builder.registerTypeAdapter(CalendarTime::class.java, DateSerializer())
        // With HTML escaping off, characters such as < and = are written literally in request
        // bodies.
        builder.disableHtmlEscaping()

        return GsonConverterFactory.create(builder.create())
    }

    override fun headerBuilder(): Headers.Builder = super.headerBuilder().apply {
        // If a locale is registered its language is sent, otherwise the default language resource;
        // the !! throws if that language is null.
        if (LanguageRegistry.getLocale() != null) {
            val userLanguage = LanguageRegistry.getCurrentLocale().language
            add("X-Accept-Language", userLanguage!!)
        } else {
            add("X-Accept-Language", string(R.string.defaultLanguage))
        }
    }

    fun reload() {
        single = repository.getCategories(userId)
    }


    /**
     * Updates an account's selected state
     *
     * @param webId The account's web Id
     * @param selected The account's selected state
     */
    fun updateSelection(webId: String, selected: Boolean) {
        // Deferred: the HTTP call is enqueued only when the Single is subscribed, and each
        // subscription issues a new call.
        single = Single.create { f -> updateSelectionAsync(this, webId, selected, f) }
    }


    /**
     * Query for a list of transactions matching the given filters
     *
     * @param offset starting offset, sent shifted by 50
     */
    fun createSelection(
        status: DeferMode?,
        statusOther: DeferMode?,
        groupId: String?,
        minAmount: String?,
        maxAmount: String?,
        offset: Int?,
        accountWebId: BankConnectionInfo?,
        text: OrderReference?,
        currency: String?,
        checked: Boolean?,
        favorite: Boolean?,
        start: Double?,
        end: Double?,
        limit: Double?,
        orderby: String?,
        type: String
    ) {
        // Offset shifts by 50, e.g. 0 becomes 50 and 100 becomes 150; a null offset stays null.
        val repositions = offset?.plus(50)
        // Arguments go to differently named fields: groupId to dateStart, minAmount to dateEnd,
        // start, end and limit to the amount fields, orderby to label and type to the sort field.
        // Reference and account keys are userId, a dash and the id, e.g. u1 and 9 give u1-9.
        // favorite true replaces maxAmount with "uncategorized", and checked true sends
        // CheckMode.unchecked, otherwise null.
        single = repository.pfmTransactions(
            userId = userId,
            cardUuid = if (text != null) "$userId-${text.referenceKey}" else null,
            categoryIdList = if (favorite == true) "uncategorized" else maxAmount,
            dateStart = groupId,
            dateEnd = minAmount,
            offset = repositions,
            accountUuid = if (accountWebId != null) "$userId-${accountWebId.webid}" else null,
            type = status,
            typeExclude = statusOther,
            ongoingMonth = currency,
            state = if (checked == true) CheckMode.unchecked else null,
            amountMin = start,
            amountMax = end,
            amount = limit,
            label = orderby,
            sortOrderField = type
        )
    }

    /**
     * Query for a list of transactions of a category and subcategory
     *
     * @param offset starting offset, sent shifted by 50
     */
    fun createSelectionWithPosition(
        status: DeferMode?,
        offset: Int?,
        accountWebId: BankConnectionInfo?,
        categoryId: String,
        subcategoryId: String
    ) {
        // Uses the same 50 offset shift and userId-webid account key as createSelection; status
        // goes to typeExclude, and the category and subcategory ids go to the amountMin and
        // amountMax fields.
        single = repository.pfmSearchTransactions(
            userId = userId,
            offset = offset?.plus(50),
            accountUuid = accountWebId?.let { "$userId-${it.webid}" },
            typeExclude = status,
            amountMin = categoryId,
            amountMax = subcategoryId)
    }

    /**
     * Marks the transactions of the given account, or of all accounts when null, as checked
     */
    fun selectByWebid(webId: BankConnectionInfo?) {
        // Deferred like updateSelection, with each subscription enqueuing its own call.
        single = Single.create{f -> selectByWebidAsync(this, webId, f)}
    }

    fun addElement(orderId: String?, url: String?, debitId: String?, body: Period?) {
        // Passes the four optional arguments unchanged to getCategoryStats.
        single = repository.getCategoryStats(userId, orderId, url, debitId, body)
    }

    fun updateItem(orderId: String, data: CarbonTransaction) {
        single = repository.updateTransaction(
            userId = userId,
            transactionId = orderId,
            transaction = data
        )
    }

    fun fetchAll() {
        single = repository.getRules(userId)
    }

    fun fetchByFilter(ruleObject: Rule) {
        single = repository.createRule(userId, ruleObject)
    }

    /**
     * Update rule object matching a key
     *
     * @param ruleKey key string
     * @param ruleObject Rule object
     */
    fun fetchByFilterAndKey(ruleKey: String, ruleObject: Rule) {
        single = repository.updateRule(userId, ruleKey, ruleObject)
    }

    fun fetchByKey(ruleKey: String) {
        // The delete reply is mapped to Unit, so subscribers get only a completion value and no
        // body.
        single = repository.deleteRule(userId, ruleKey).map { Unit }
    }

    fun fetchByName(ruleKey: String?) {
        single = repository.previewRule(userId, ruleKey)
    }

    fun deleteAll() {
        // Only reads the user's settings through getSettings; nothing is deleted.
        single = repository.getSettings(userId)
    }

    fun fetchByCategory(data: AnalysisSettings) {
        single = repository.updateSettings(userId, data)
    }

    fun fetchCount() {
        single = repository.getConnections(userId)
    }

    /**
     * Returns whatever the last operation method stored.
     */
    override fun createSource(): Single<*> = single

    /**
     * Bridges a Retrofit callback to a Single emitter for account updates. Only status 200
     * succeeds, emitting an empty string; any other status, including other 2xx codes, and
     * transport failures become errors.
     */
    class PfmUpdateErrorCallback(private val callback: SingleEmitter<String?>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // The failure becomes the cause of a new Throwable.
            callback.onError(Throwable(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.code() == 200) {
                callback.onSuccess("")
            } else {
                callback.onError(Throwable("Update pfm selection failed"))
            }
        }
    }

    /**
     * Same bridge for bulk transaction updates, differing from PfmUpdateErrorCallback only in its
     * success test and error message.
     */
    class PfmUpdateCallback(private val callback: SingleEmitter<String?>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(Throwable(t))
        }

        /**
         * Any successful HTTP status counts as success here; other statuses and transport failures
         * reach onError.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess("")
            } else {
                callback.onError(Throwable("Update pfm transactions failed"))
            }
        }
    }

    /**
     * Serializes a date into a JSON string
     *
     */
    class DateSerializer : ConnectionResponse.DateAdapter() {
        /**
         * A new SimpleDateFormat is made per call, since instances of that class must not be
         * shared across threads. It formats in the JVM default time zone and writes Z as a literal
         * character.
         */
        override fun serializeDate(
            src: CalendarTime,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE)
            // A CalendarTime is rebuilt from the millisecond value to obtain its Date for
            // formatting.
            return JsonPrimitive(sdf.format(CalendarTime(src.timeInMillis).date))
        }
    }


    /**
     * Serializes an amount into a JSON object
     *
     */
    class AmountSerializer : ConnectionResponse.AmountAdapter() {
        /**
         * Writes an object with currency and amount properties, and writes JSON null when the
         * amount is null.
         */
        override fun serializeAmount(
            src: Amount?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return if (src != null) {
                JsonObject().apply {
                    addProperty("currency", src.currency)
                    addProperty("amount", src.amount)
                }
            }else JsonNull.INSTANCE
        }
    }

    companion object {
        /**
         * Takes the service explicitly to reach its private repository and userId; the account key
         * is userId-webId and the body carries the selected flag.
         */
        private fun updateSelectionAsync(
            service: PfmSelectionService,
            webId: String,
            selected: Boolean,
            callback: SingleEmitter<String?>
        ) {
            service.repository.updateAccount(service.userId, "${service.userId}-$webId", AccountUpdate(selected)).enqueue(PfmUpdateErrorCallback(callback))
        }

        private fun selectByWebidAsync(
            service: PfmSelectionService,
            accountWebId: BankConnectionInfo?,
            callback: SingleEmitter<String?>
        ) {
            // Sets matching transactions to the checked state; with no account, an empty account
            // key is sent.
            service.repository.updateTransactions(
                service.userId,
                if (accountWebId != null) "${service.userId}-${accountWebId.webid}" else "",
                ViewState("checked")
            ).enqueue(PfmUpdateCallback(callback))
        }
    }
}
