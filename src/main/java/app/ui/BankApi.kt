package app.ui

import retrofit2.Call
import okhttp3.ResponseBody
import io.reactivex.Single as ApiCall
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL's path
 * rather than replacing it.
 */
interface BankApi {

    @POST("auth-authenticated/")
    fun authenticate(@Body config: SessionConfig): Call<ResponseBody>

    @GET("chats/{chatId}")
    fun getChat(@Path("chatId") chatId: String): ApiCall<ChatSession>

    @POST("chats/")
    fun createChat(@Body request: SessionInfo): ApiCall<ChatSession>

    @GET("infos/")
    fun getInfos(): ApiCall<SessionId>

    @POST("chats/{chatId}/messages/")
    fun postChatMessage(@Body textMessage: TextMessage,
                        @Path("chatId") chatId: String,
                        @Query("preview") preview: Boolean = false): ApiCall<ChatMessage2>

    @POST("context/")
    fun postContext(@Body popUpInfo: PopUpInfo): ApiCall<PopUpInfo>

    @GET("chats/{chatId}/messages/")
    fun getChatMessages(@Path("chatId") chatId: String,
                        @Query("offset") offset: Int? = null,
                        @Query("limit") limit: Int? = null): ApiCall<ArrayList<ChatMessage2>>

    @PUT("chats/{chatId}/users/{userId}")
    fun updateTypingStatus(@Path("chatId") chatId: String,
                           @Path("userId") userId: String,
                           @Query("typingStatus") typingStatus: String): ApiCall<ApiResult>

    @PUT("chats/{chatId}/")
    fun updateChatStatus(@Path("chatId") chatId: String,
                         @Query("status") status: String): ApiCall<ChatStatus>

    @GET("platforms/me/")
    fun getPlatforms(): ApiCall<AvailabilityInfo>

    @GET("platforms/{platformName}/")
    fun getPlatform(@Path("platformName") platformName: String): ApiCall<Platform>

    @GET("platforms/{platformName}/clients/me/user-consents/")
    fun getUserConsents(@Path("platformName") platformName: String): ApiCall<ArrayList<UserConsent>>

    @POST("platforms/{platformName}/clients/me/user-consents/")
    fun postUserConsent(@Body userConsent: UserConsent,
                        @Path("platformName") platformName: String): ApiCall<UserConsent>

    @POST("chats/{chatId}/event/")
    fun sendChatEvent(@Body chatEvent: ChatEventInfo,
                      @Path("chatId") chatId: String): ApiCall<ChatMessage2>
}
