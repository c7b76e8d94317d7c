/*
 * Keeps onboarding, consent and new-features flags in SecurePreferences under string keys, and
 * works out from them whether a consent screen should show or a consent has expired. The Boolean
 * getters compare the stored value to true, so a missing or null entry reads as false. Recording a
 * consent choice sends it to AnalyticsTracker, then marks consent valid and overwrites the consent
 * record. isConsentExpired later measures that record against CONSENT_DURATION. screensStream
 * passes screen-config events through and clears the seen-new-features flag when a newer version
 * with screens arrives.
 */
package app.ui

import app.ui.AnalyticsPrefs.Choice
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.Calendar

internal class ConsentPreferences2 : BaseRepository() {
  /* Onboarding and consent state */

  val hasSeenOnBoarding: Boolean
    get() = SecurePreferences.get(HAS_SEEN_ON_BOARDING, TypeToken.get(Boolean::class.java), false) == true

  fun setHasSeenOnBoarding() =
    SecurePreferences.put(HAS_SEEN_ON_BOARDING, true)

  private val hasSeenAnalyticsConsent: Boolean
    get() = SecurePreferences.get(HAS_SEEN_ANALYTICS_CONSENT, TypeToken.get(Boolean::class.java), false) == true

  val hasSeenCookiesConsent: Boolean
      get() = SecurePreferences.get(HAS_SEEN_COOKIES_CONSENT, TypeToken.get(Boolean::class.java), false) == true

  fun setHasSeenAnalyticsConsent() =
    SecurePreferences.put(HAS_SEEN_ANALYTICS_CONSENT, true)

  /**
   * Only onConsentChanged sets this flag, and shouldShowAnalyticsConsent reads it back through
   * isValidPianoConsent.
   */
  private fun setValidPianoConsent() =
    SecurePreferences.put("IS_VALID_PIANO_CONSENT", true)

  /**
   * Reads the raw storage instead of going through SecurePreferences.get. A missing value is not
   * true, so it yields false.
   */
  fun isValidPianoConsent(): Boolean =
    SecurePreferences.getStorage()
      .readValue("IS_VALID_PIANO_CONSENT", TypeToken.get(Boolean::class.javaObjectType)) == true

  fun setHasSeenCookiesConsent() =
    SecurePreferences.put(HAS_SEEN_COOKIES_CONSENT, true)

  /* New features state */

  val hasSeenNewFeatures: Boolean
    get() = SecurePreferences.get(HAS_SEEN_NEW_FEATURES, TypeToken.get(Boolean::class.java), false) == true

  /**
   * Unlike the other setters this one takes a value, and screensStream passes false to reset it.
   */
  fun setHasSeenNewFeatures(hasSeenNewFeatures: Boolean) =
    SecurePreferences.put(HAS_SEEN_NEW_FEATURES, hasSeenNewFeatures)

  /**
   * Stored as a Float, and lastSeenVersion reads it back as -1 when it is absent.
   */
  fun setLastSeenNewFeaturesVersion(version: Float) =
    SecurePreferences.put(LAST_SEEN_NEW_FEATURES_VERSION, version)

  /* Analytics consent */

  val shouldShowAnalyticsConsent: Boolean
    get() {
      if (FeatureFlags.isTransparencyEnabled()) {
        // Reading this getter has a side effect: once the validity flag is set, it stores
        // HAS_SEEN_ANALYTICS_CONSENT, so the property returns false from then on.
        if (isValidPianoConsent()) setHasSeenAnalyticsConsent()
        return !hasSeenAnalyticsConsent
      } else {
        return false
      }
    }

  /**
   * True whenever any value is stored under the key from getValidatedTermsDate(), and the date
   * itself is not checked.
   */
  fun hasConsentRecord(): Boolean =
    SecurePreferences.get(getValidatedTermsDate(), TypeToken.get(CalendarTime::class.java), null) != null

  /**
   * Checks run in order: flag off gives false, a missing record gives true, and a missing
   * CONSENT_DURATION gives false. Otherwise the record date plus the interval must lie before now.
   * For example, a 10-day-old record with an interval of 7 days counts as expired, but one with 14
   * does not.
   */
  fun isConsentExpired(): Boolean {
    if (!FeatureFlags.isConsentFlowEnabled()) return false

    val validatedTermsCalendar =
      SecurePreferences.get(getValidatedTermsDate(), TypeToken.get(CalendarTime::class.java), null)
          ?: return true // if the validated terms date was removed

    val interval =
      SecurePreferences.get("CONSENT_DURATION", TypeToken.get(Int::class.java), null) ?: return false

    val calendarToValidate = Calendar.getInstance().apply {
      time = validatedTermsCalendar.date
      // in this environment the consent expires after minutes; otherwise after days
      if (FeatureFlags.isProdRqtEnvironment()) {
        add(Calendar.MINUTE, interval)
      } else {
        add(Calendar.DAY_OF_YEAR, interval)
      }
    }
    return calendarToValidate.before(Calendar.getInstance())
  }

  fun setConsentDuration(duration: Int?) =
    SecurePreferences.put("CONSENT_DURATION", duration)

  /**
   * Overwrites the record with a new CalendarTime(), which isConsentExpired then uses as the start
   * of the duration.
   */
  fun resetConsentRecord() =
    SecurePreferences.put(getValidatedTermsDate(), CalendarTime())

  fun optIn(){
    applyConsentChoice(Choice.OPTIN)
  }

  // Sends the choice to analytics, then records the consent as changed
  fun applyConsentChoice(choice: Choice) {
    AnalyticsTracker.sendEvent(choice)
    onConsentChanged()
  }

  /**
   * The validity flag is set before the record is reset, and the tracker starts only behind its
   * feature flag.
   */
  fun onConsentChanged(){
    setValidPianoConsent()
    resetConsentRecord()
    if (FeatureFlags.isTrackerEnabled()) {
      NoopTracker.start()
    }
  }

  // Screens

  val screensStream: Observable<ApiResult>
    get() {
      // Emissions pass through unchanged, and doOnNext only touches the new-features flag on
      // success.
      return LoginCountRequest()
        .getEvents()
        .doOnNext {
          if (it is SuccessResult) {
            val screenResponse = it.response as? ScreenConfig
            // Without a version the stored one is used, and checkScreensVersion never treats that
            // as newer.
            val version = screenResponse?.version ?: lastSeenVersion

            if (checkScreensVersion(screenResponse?.screens, version)) {
              setHasSeenNewFeatures(false)
            }
          }
        }
    }

  private fun checkScreensVersion(screens: ArrayList<TitleBlock>?, version: Float): Boolean {
    // With 2.0 stored, a response of 2.1 with 3 screens gives true, while 2.1 with null or empty
    // screens gives false. An absent stored version reads -1, so any version of 0 or more counts
    // as newer.
    if (version > lastSeenVersion) return screens?.isNotEmpty() ?: false
    return false
  }

  private val lastSeenVersion: Float
    get() = SecurePreferences.get(
      LAST_SEEN_NEW_FEATURES_VERSION,
      TypeToken.get(Float::class.java),
      -1f)?:-1f

  companion object {

    const val HAS_SEEN_ON_BOARDING = "HAS_SEEN_ON_BOARDING"

    const val HAS_SEEN_ANALYTICS_CONSENT = "HAS_SEEN_ANALYTICS_CONSENT"

    /**
     * The key is picked once, when the companion object initialises, so later flag changes do not
     * switch the key used by hasSeenCookiesConsent and setHasSeenCookiesConsent.
     */
    @JvmField
    val HAS_SEEN_COOKIES_CONSENT = if(FeatureFlags.isDclicEnabled() && FeatureFlags.isCookiesWithDclicEnabled()) "HAS_SEEN_COOKIES_WITH_DCLIC_CONSENT" else "HAS_SEEN_COOKIES_CONSENT"

    const val HAS_SEEN_NEW_FEATURES = "HAS_SEEN_NEW_FEATURES"

    const val LAST_SEEN_NEW_FEATURES_VERSION = "LAST_SEEN_NEW_FEATURES_VERSION"
  }
}
