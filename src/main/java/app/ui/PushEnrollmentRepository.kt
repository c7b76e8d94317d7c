/*
 * Handles push-notification enrollment for the signed-in user. Most requests first wait on the
 * push token stream and pass any non-success token result through unchanged. Only on success do
 * they run a settings, category or renewal request on the io scheduler. Results are wrapped in
 * CachedRequest or the CacheManager caches. Per-user state is kept in preferences: an enrolled
 * flag, the last notification state, and the seen function codes joined with '#'.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class PushEnrollmentRepository : CacheManager() {

    companion object EnrollmentHelper {

        /**
         * Returns true only when the feature flag is on and the current user is not marked
         * enrolled. With no credential, isEnrolled returns true, so this returns false.
         */
        fun needsEnrollment(): Boolean =
            BadBottomNavigation.isFeatureEnabled("ENROLL_PLATFORM_TO_NOMO_AND")
                    && !isEnrolled(CredentialRepository().currentCredential()?.uniqueId)

        /**
         * Writes the flag under the user id. A null user writes nothing. This is called only from
         * clearEnrollment, after its request succeeds.
         */
        private fun storeEnrollment(userId: String?) {
            userId?.let {
                PreferencesHelper.putValue("NOMO_ENROLLED", true, it)
            }
        }

        // Without a user there is nothing to enroll; a missing stored flag means not enrolled
        private fun isEnrolled(userId: String?): Boolean =
            userId?.let {
                PreferencesHelper.getValue(
                    "NOMO_ENROLLED",
                    TypeToken.get(Boolean::class.javaObjectType),
                    false, it
                ) ?: false
            } ?: true
    }

    /**
     * The cache key includes the category, so each category is cached separately. The settings
     * request runs only after the token stream emits a success. Any other token result is
     * re-emitted as it is.
     */
    fun enrollCategory(
        category: String? = null,
        onBoarding: Boolean? = false
    ): CachedRequest =
        CachedRequest(
            preferencesKey(category),
            PushTokenStreams().getPushTokenStream().flatMap { when (it) {
                is SuccessResult -> EnrollmentSettingsRequest(
                    it.response!! as String, category, onBoarding
                ).events.subscribeOn(Schedulers.io())
                else -> Observable.just(it)
            }
            }
        )

    /**
     * This runs onboarding enrollment on a new repository instance. On success, it keeps the
     * function codes of every item, across all preference groups, whose tutorial has been seen.
     * Example: items A (seen), B (not seen) and C (seen) are saved as "A#C".
     */
    fun syncFunctionCodes(): Observable<out ApiResult> =
        PushEnrollmentRepository().enrollCategory(
            onBoarding = true
        ).observable.doOnNext { when (it) {
            is SuccessResult -> {
                // Only the function codes whose tutorial has been seen are kept
                val functionCodes = mutableListOf<String>()
                (it.response!! as PushPreferencesResponse).preferences?.map { child ->
                    child.preferenceItems.map { item ->
                        if (item.hasSeenTuto()) {
                            functionCodes.add(item.functionCode)
                        }
                    }
                }
                PushEnrollmentRepository().saveFunctionCodes(functionCodes.toTypedArray())
            }
            else -> {}
        }
        }

    /**
     * Sends function code "AND" with push accepted. Only after that request succeeds is the
     * current user's enrolled flag stored.
     */
    fun clearEnrollment(): Observable<out ApiResult> =
        enrollByCode("AND", true).doOnNext { when (it) {
            is SuccessResult -> storeEnrollment(
                CredentialRepository().currentCredential()?.uniqueId
            )
            else -> {
            }
        }
        }

    /**
     * This uses the same PUSH_REGISTRATION_ID stream key as updatePreference.
     */
    fun enrollFunction(function: EnrollmentFunction, accept: Boolean): CachedRequest =
        CachedRequest(
            StreamKey("PUSH_REGISTRATION_ID"),
            enrollByCode(function.functionCode, accept)
        )

    private fun enrollByCode(functionCode: String, acceptPush: Boolean) =
        PushTokenStreams().getPushTokenStream().flatMap {
            // When the function code is empty, no request is sent and the token result itself is
            // emitted, even if it is a success.
            when {
                it is SuccessResult && functionCode.isNotEmpty() -> (it.response!! as String).let { token ->
                    invalidateCacheEntries("PUSH_PREFERENCES_ID")
                    PushCategoriesRequest.Factory.createAdd(
                        token, functionCode, acceptPush
                    ).events.subscribeOn(Schedulers.io()).doOnNext{
                        // The token is saved for the session user only after the add request
                        // succeeds.
                        when (it) {
                            is SuccessResult -> PushMessageFactory.savePushToken(
                                token, SessionManager.currentSession()?.uniqueId
                            )
                            else -> {}
                        }
                    }
                }
                else -> Observable.just(it)
            }
        }

    /**
     * combineLatest emits once both streams have emitted, and again each time either one emits. So
     * a later token or preferences result starts a new update.
     */
    fun updatePreference(
        preferenceItem: PreferenceItem,
        acceptPush: Boolean
    ): CachedRequest =
        CachedRequest(
            StreamKey("PUSH_REGISTRATION_ID"),
            Observable.combineLatest(
                PushTokenStreams().getPushTokenStream(),
                enrollCategory().observable
            ) { tokenResult: ApiResult, preferencesResult: ApiResult ->
                // Pairs the push token with the current preferences, passing an error on as is
                if (tokenResult is SuccessResult && preferencesResult is SuccessResult) {
                    SuccessResult(Pair(tokenResult.response!! as String, preferencesResult.response!! as PushPreferencesResponse))
                } else if (tokenResult !is ErrorResult && preferencesResult !is ErrorResult) {
                    // When neither side is a success or an error, an EmptyResult is passed on.
                    EmptyResult()
                } else if (tokenResult is ErrorResult) {
                    // If both sides are errors, the token error is the one passed on.
                    tokenResult
                } else {
                    preferencesResult
                }
            }.flatMap {
                when (it) {
                    is SuccessResult -> {
                        invalidateCacheEntries("PUSH_PREFERENCES_ID")
                        (it.response!! as Pair<String, PushPreferencesResponse>).let { pair ->
                            val preferences =
                                pair.second.preferences?.flatMap { it.preferenceItems }
                                    ?.map { child ->
                                        if (child.functionCode == preferenceItem.functionCode) {
                                            // The matching item is changed in place inside
                                            // pair.second. So the SuccessResult(pair.second)
                                            // emitted after the update already shows the new
                                            // state.
                                            child.isEnabled = acceptPush
                                            child.setHasSeenTuto(true)
                                        }
                                        child
                                    }?.let { Pair(it.filter { it.isEnabled() },
                                    it.filter { !it.isEnabled() }) }

                            // The update result is stored under preferencesKey(), the same key
                            // used by enrollCategory() with no category.
                            loadWithMemoryCache(
                                preferencesKey(),
                                PushCategoriesRequest.Factory.createUpdate(
                                    pair.first, preferences?.first, preferences?.second
                                )
                                    .events
                                    .subscribeOn(Schedulers.io())
                                    .map {
                                    when (it) {
                                        is SuccessResult -> {
                                            PushMessageFactory.savePushToken(
                                                pair.first, SessionManager.currentSession()?.uniqueId
                                            )
                                            // The changed preferences are emitted instead of the
                                            // update response, so subscribers get the new item
                                            // states.
                                            SuccessResult(pair.second)
                                        }
                                        else -> it
                                    }
                                }
                            )
                        }
                    } else -> Observable.just(it)
                }
            }
        )

    fun updateNotificationState(
        pushTokenFromGoogle: String,
        isNotificationEnabled: Boolean
    ): Observable<out ApiResult> {
        // Without a session there is no user, so an ErrorResult is emitted.
        val uniqueId = SessionManager.currentSession()?.uniqueId
        return uniqueId?.let { userId ->
            val previousToken = PushMessageFactory.getPushToken(userId)
            // If no state has been stored yet, the stored value is null. Null never equals the
            // given Boolean, so the state counts as changed.
            val isNotificationStateChanged =
                isNotificationEnabled != SecurePreferences.get(
                    "NOTIFICATION_STATE",
                    TypeToken.get(Boolean::class.java),
                    null
                )
            // A renewal is sent only when a previous token exists and either the token or the
            // notification state differs. Example: the same token with the state going from false
            // to true sends a renewal. With no previous token, a SuccessResult is emitted and no
            // request is made.
            if ((previousToken != pushTokenFromGoogle || isNotificationStateChanged) && previousToken != null) {
                TokenRenewalRequest(
                    previousToken,
                    pushTokenFromGoogle,
                    isNotificationEnabled
                ).events.doOnNext {
                    when (it) {
                        is SuccessResult -> {
                            PushMessageFactory.savePushToken(pushTokenFromGoogle, userId)
                            // The state is stored only after success. After a failure the stored
                            // value still differs, so the next call tries again.
                            SecurePreferences.put("NOTIFICATION_STATE", isNotificationEnabled)
                        }
                        else -> {}
                    }
                }
            } else Observable.just(SuccessResult())
        } ?: Observable.just(ErrorResult())
    }

    /**
     * The response is kept in a persistent per-user cache under the same key used for the
     * CachedRequest. When no token is cached, the text "null" is sent in its place.
     */
    fun getLastConnection(): CachedRequest =
        CachedRequest(
            StreamKey("PUSH_LAST_CONNECTION_ID"),
            withPersistentUserCache(
                StreamKey("PUSH_LAST_CONNECTION_ID"),
                DeviceRegistrationRequest(
                    PushTokenStreams().getCachedPushToken() ?: "null"
                ).events,
                PlainResponse::class.java
            )
        )

    /**
     * A null category gives the key "PUSH_PREFERENCES_ID null".
     */
    private fun preferencesKey(category: String? = null): StreamKey =
        StreamKey("PUSH_PREFERENCES_ID $category")

    /**
     * The codes are stored encrypted under the current user's id. Without a credential nothing is
     * written and null is returned.
     */
    fun saveFunctionCodes(codes: Array<String>) =
        CredentialRepository().currentCredential()?.uniqueId?.let {
            SecurePreferences.putEncrypted(
                "NOMO_FUNCTION_CODES_ID",
                codes.joinToString("#"),
                it
            )
        }

    /**
     * Returns null when there is no user or nothing is stored. Otherwise the stored text is split
     * on '#' back into an array.
     */
    fun loadFunctionCodes() : Array<String>? =
        CredentialRepository().currentCredential()?.uniqueId?.let {
            SecurePreferences.getEncrypted(
                "NOMO_FUNCTION_CODES_ID",
                TypeToken.get(String::class.java),
                null,
                it
            )?.split("#")?.toTypedArray()
        }
}
