/*
 * Declares the chat, consent and platform endpoints as a Retrofit interface. Every method but
 * authenticate returns an RxJava Single, so the call runs when subscribed, while authenticate
 * hands back a raw Call of the unparsed body. Paths are relative, so they resolve against the base
 * URL of whichever Retrofit instance creates this interface.
 */
package app.ui

import io.reactivex.Single
import retrofit2.Call
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BankApi {

    @POST("auth-authenticated/")
    fun authenticate(@Body config: SessionConfig): Call<ResponseBody>

    @GET("chats/{chatId}")
    fun getChat(@Path("chatId") chatId: String): Single<ChatSession>

    @POST("chats/")
    fun createChat(@Body request: SessionInfo): Single<ChatSession>

    @GET("infos/")
    fun getInfos(): Single<SessionId>

    /**
     * preview defaults to false and is then still sent, as preview=false, in the query string.
     */
    @POST("chats/{chatId}/messages/")
    fun postChatMessage(@Body textMessage: TextMessage,
                        @Path("chatId") chatId: String,
                        @Query("preview") preview: Boolean = false): Single<ChatMessage2>

    @POST("context/")
    fun postContext(@Body popUpInfo: PopUpInfo): Single<PopUpInfo>

    /**
     * Retrofit omits null query values, so with the default nulls the request carries neither
     * offset nor limit and paging is left to the server.
     */
    @GET("chats/{chatId}/messages/")
    fun getChatMessages(@Path("chatId") chatId: String,
                        @Query("offset") offset: Int? = null,
                        @Query("limit") limit: Int? = null): Single<ArrayList<ChatMessage2>>

    /**
     * typingStatus travels in the query string; this PUT declares no body.
     */
    @PUT("chats/{chatId}/users/{userId}")
    fun updateTypingStatus(@Path("chatId") chatId: String,
                           @Path("userId") userId: String,
                           @Query("typingStatus") typingStatus: String): Single<ApiResult>

    @PUT("chats/{chatId}/")
    fun updateChatStatus(@Path("chatId") chatId: String,
                         @Query("status") status: String): Single<ChatStatus>

    @GET("platforms/me/")
    fun getPlatforms(): Single<AvailabilityInfo>

    @GET("platforms/{platformName}/")
    fun getPlatform(@Path("platformName") platformName: String): Single<AvailabilityInfo>

    @GET("platforms/{platformName}/clients/me/user-consents/")
    fun getUserConsents(@Path("platformName") platformName: String): Single<ArrayList<UserConsent>>

    @POST("platforms/{platformName}/clients/me/user-consents/")
    fun postUserConsent(@Body userConsent: UserConsent,
                        @Path("platformName") platformName: String): Single<UserConsent>

    @POST("chats/{chatId}/event/")
    fun sendChatEvent(@Body chatEvent: ChatEventInfo,
                      @Path("chatId") chatId: String): Single<ChatMessage2>
}
