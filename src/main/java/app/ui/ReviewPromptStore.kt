/*
 * Builds cached request streams for session info, the log-off prompt and the home-screen review
 * check, and shares the latest SessionInfo through a companion field. updateSessionInfo fetches
 * the PFM maintenance status and the rating flag, caches the result in lastSessionInfo and calls
 * SessionManager.disconnect on each emission. canShowReviewPrompt and logoffDialogStream read that
 * cache, so until an update stores a fetched value they see the default, which never allows a
 * review. Survey and review decisions also depend on feature flags and on SecurePreferences
 * entries written through the companion setters.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class ReviewPromptStore : BaseRepository() {

  fun updateSessionInfo(): CachedRequest {
    val streamId = StreamId("UPDATE_SESSION_INFO_STREAM_ID")
    // Each emission logs and disconnects only after storeSessionInfo has already updated the
    // cache.
    val events = storeSessionInfo().doOnNext {
      AppLogger.log("Disconnect is callled after updateSessionInfo() has emitted $it ")
      SessionManager.disconnect(false, true)
    }
    return CachedRequest(streamId, events)
  }

  // Keeps the latest session info and emits an empty result
  private fun storeSessionInfo(): Observable<ApiResult> =
    fetchSessionInfo().map {
      if (it is SuccessResult) {
        (it.response as? SessionInfo)?.let { sessionInfo -> lastSessionInfo = sessionInfo }
      }
      SuccessResult()
    }

  private fun fetchSessionInfo(): Observable<ApiResult> {
    // The rating flag is read once per call, when the stream is built, not once per emission.
    val hasReviewFeature = BadBottomNavigation.helper.isFlagEnabled("RATING_ANDROID")
    val source: Observable<ApiResult> = if (!FeatureFlags.isPfmEnabled(true)) {
      // With PFM disabled the response is false, so the session counts as not in maintenance.
      Observable.just(SuccessResult(false))
    } else {
      PfmRepository().getInitStatus()
    }
    return source.map {
      // treated as in maintenance unless the response says otherwise
      var isPfmInMaintenance = true
      if (it is SuccessResult) {
        (it.response as? Boolean)?.let { inMaintenance -> isPfmInMaintenance = inMaintenance }
      }
      SuccessResult(SessionInfo(isPfmInMaintenance, hasReviewFeature))
    }
  }

  fun logoffDialogStream(): CachedRequest {
    val streamId = StreamId("LOGOFF_DIALOG_STREAM_ID")
    // A review takes precedence over a survey, and if neither applies the stream emits an empty
    // SuccessResult.
    val events: Observable<ApiResult> = if (canShowReviewPrompt()) {
      Observable.just(SuccessResult(ReviewPromptType.REVIEW))
    } else if (canShowSurveyPrompt()) {
      LogoffSurveyService().getEvents().map {
        if (it is SuccessResult) {
          val isSurveyActivated = (it.response as? LogOffSurveyResponse)?.logOffSurvey?.isActivated == true
          // An inactive or missing survey yields SuccessResult(null), while error results pass
          // through unchanged.
          SuccessResult(if (isSurveyActivated) ReviewPromptType.SURVEY else null)
        } else {
          it
        }
      }
    } else {
      Observable.just(SuccessResult())
    }
    return CachedRequest(streamId, events)
  }

  /**
   * Prefers freshly fetched info, falls back to the cached lastSessionInfo, and never updates the
   * cache.
   */
  private fun reviewAvailability(): Observable<ApiResult> =
    fetchSessionInfo().map {
      if (it is SuccessResult) {
        val sessionInfo = it.response as? SessionInfo ?: lastSessionInfo
        SuccessResult(isReviewEligible(sessionInfo))
      } else {
        it
      }
    }

  fun homeScreenReviewStream(): CachedRequest {
    val events: Observable<ApiResult> =
      if (FeatureFlags.isHomeScreenReviewEnabled()) reviewAvailability() else Observable.just(SuccessResult(false))
    val streamId = StreamId("HOME_SCREEN_REVIEW_STREAM_ID")
    return CachedRequest(streamId, events)
  }

  companion object {
    /**
     * Starts out as in maintenance and without the review feature, so isReviewEligible stays false
     * until a fetch is stored.
     */
    private var lastSessionInfo = SessionInfo(isPfmInMaintenance = true, hasReviewFeature = false)

    private val hasTakenSurvey
      get() = SecurePreferences
        .get("HAS_TAKEN_SURVEY", TypeToken.get(Boolean::class.java), false) == true

    private val hasCheckedDoNotAsk
      get() = SecurePreferences
        .get("HAS_CHECKED_DO_NOT_ASK", TypeToken.get(Boolean::class.java), false) == true

    /**
     * Only presence matters here, so any stored date blocks the review prompt.
     */
    private val hasReviewSuggestionDate
      get() = SecurePreferences
        .get("REVIEW_SUGGESTION_DATE", TypeToken.get(CalendarTime::class.java), null) != null

    fun setHasTakenSurvey() = SecurePreferences.put("HAS_TAKEN_SURVEY", true)
    fun setHasCheckedDoNotAsk(checked: Boolean) =
      SecurePreferences.put("HAS_CHECKED_DO_NOT_ASK", checked)

    /**
     * No suggestion date, not in maintenance and the feature on gives true, and any single failing
     * condition gives false.
     */
    private fun isReviewEligible(sessionInfo: SessionInfo) =
      !hasReviewSuggestionDate && !sessionInfo.isPfmInMaintenance && sessionInfo.hasReviewFeature

    fun canShowReviewPrompt() = FeatureFlags.isReviewPromptEnabled()
        && isReviewEligible(lastSessionInfo)

    /**
     * Allowed only while the flag is on and neither HAS_TAKEN_SURVEY nor HAS_CHECKED_DO_NOT_ASK is
     * stored as true.
     */
    fun canShowSurveyPrompt() = FeatureFlags.isSurveyPromptEnabled()
        && !hasTakenSurvey
        && !hasCheckedDoNotAsk

    data class SessionInfo(val isPfmInMaintenance: Boolean, val hasReviewFeature: Boolean)
  }
}
