/*
 * Declares Retrofit endpoints for one user's connections, accounts, rules, transactions, category
 * statistics, categories and settings, and builds each URL by putting the userId argument into the
 * {userId} segment. Every method except updateAccount and updateTransactions returns an RxJava
 * Single, which sends the request on subscription and emits one converted body or an error. Those
 * two return Call<ResponseBody>, which sends nothing until it is executed or enqueued and hands
 * back the raw body.
 */
package app.ui

import io.reactivex.Single
import retrofit2.Call
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    //
    // ACCOUNTS & SYNC
    //

    // Get connections
    @GET("users/{userId}/connections")
    fun getConnections(@Path("userId") userId: String): Single<Connections>

    // Update account
    @PUT("users/{userId}/accounts/{accountId}")
    fun updateAccount(@Path("userId") userId: String, @Path("accountId") accountId: String, @Body data: AccountUpdate): Call<ResponseBody>

    // Sync
    @PUT("users/{userId}/transactions")
    fun updateTransactions(@Path("userId") userId: String, @Query("accountIdList") accountUuid: String, @Body viewState: ViewState): Call<ResponseBody>

    //
    // RULES
    //
    @GET("users/{userId}/rules")
    fun getRules(@Path("userId") userId: String): Single<RuleList>

    /**
     * The Rule is serialized as the request body, and the Single emits the rule that the server
     * sends back.
     */
    @POST("users/{userId}/rules")
    fun createRule(@Path("userId") userId: String, @Body rule: Rule): Single<Rule>

    /**
     * userRuleId fills the {ruleId} segment, and the whole Rule goes in the body.
     */
    @PUT("users/{userId}/rules/{ruleId}")
    fun updateRule(@Path("userId") userId: String, @Path("ruleId") userRuleId: String, @Body rule: Rule): Single<Rule>

    /**
     * Delete returns Single<Unit>, so no response body is read.
     */
    @DELETE("users/{userId}/rules/{ruleId}")
    fun deleteRule(@Path("userId") userId: String, @Path("ruleId") userRuleId: String): Single<Unit>

    /**
     * A null expression sends the request with no expression parameter at all.
     */
    @GET("users/{userId}/preview-rule")
    fun previewRule(@Path("userId") userId: String, @Query("expression") expression: String?): Single<RulePreview>

    //
    // TRANSACTIONS
    //
    @GET("users/{userId}/transactions")
    fun pfmSearchTransactions(
        @Path("userId") userId: String,
        @Query("offset") offset: Int? = null,
        @Query("accountIdList") accountUuid: String? = null,
        @Query("typeExclude") typeExclude: DeferMode? = null,
        @Query("limit") limit: Int = 50,
        @Query("amountMin") amountMin: String? = null,
        @Query("amountMax") amountMax: String? = null,
        @Query("_wsversion") _wsversion: Int = 7,
    ): Single<OperationsBuilder>

    /**
     * Shares its path with pfmSearchTransactions but takes more filters, and here the amounts are
     * Double rather than String. sortOrderField has no default, so each caller must pass it, while
     * limit and _wsversion go out as 50 and 7 unless given. For example, pfmTransactions(id,
     * offset = 50, sortOrderField = s) adds offset=50, limit=50, _wsversion=7 and SortOrderField
     * to the query.
     */
    @GET("users/{userId}/transactions")
    fun pfmTransactions(
        @Path("userId") userId: String,
        @Query("cardId") cardUuid: String? = null,
        @Query("categoryIdList") categoryIdList: String? = null,
        @Query("parentIdList") parentIdList: String? = null,
        @Query("dateStart") dateStart: String? = null,
        @Query("dateEnd") dateEnd: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("accountIdList") accountUuid: String? = null,
        @Query("type") type: DeferMode? = null,
        @Query("typeExclude") typeExclude: DeferMode? = null,
        @Query("ongoingMonth") ongoingMonth: String? = null,
        @Query("state") state: CheckMode? = null,
        @Query("limit") limit: Int = 50,
        @Query("amountMin") amountMin: Double? = null,
        @Query("amountMax") amountMax: Double? = null,
        @Query("amount") amount: Double? = null,

        @Query("label") label: String? = null,
        @Query("_wsversion") _wsversion: Int = 7,
        @Query("SortOrderField") sortOrderField: String
    ): Single<OperationsBuilder>

    // Update transaction
    @PATCH("users/{userId}/transactions/{transactionId}")
    fun updateTransaction(
        @Path("userId") userId: String,
        @Path("transactionId") transactionId: String,
        @Body transaction: CarbonTransaction
    ) : Single<CarbonTransaction>

    //
    // ANALYSIS STATS
    //

    @GET("users/{userId}/category-stats")
    fun getCategoryStats(
        @Path("userId") userId: String,
        @Query("dateStart") minDate: String?,
        @Query("dateEnd") maxDate: String?,
        @Query("parentIdList") categoryIdList: String?,
        @Query("interval") interval: Period?
    ): Single<CategoryStats>

    // Get categories
    @GET("users/{userId}/categories")
    fun getCategories(@Path("userId") userId: String) : Single<ArrayListHolder>

    //
    // SETTINGS
    //

    // Retrieve settings
    @GET("users/{userId}/settings/current")
    fun getSettings(@Path("userId") userId: String) : Single<AnalysisSettings>

    // Set settings.
    @PATCH("users/{userId}/settings/current")
    fun updateSettings(@Path("userId") userId: String, @Body settings: AnalysisSettings) : Single<AnalysisSettings>

}
