/*
 * Builds the content of several settings screens as CachedRequest objects, each pairing a fixed
 * StreamKey string with an Observable of ApiResult. Each public method collects MenuItem3 entries
 * into ItemGroup lists, gated by FeatureFlags, the demo session or authentication, and hands them
 * to filterCategories. That method emits a SuccessResult at once, or waits for every
 * ConditionalItem's target and copies each response into that item's value. The security,
 * secure-auth and notifications screens first run an enrolment or push-preferences request and
 * flatMap its result: a SuccessResult builds the list, and any other result is passed through
 * unchanged. The companion holds preference key strings, one of which a feature flag picks the
 * first time it is read.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.content.Intent
import io.reactivex.Observable

class SettingsStreams {

    /**
     * A custom getter, so MyApplication.getApplication() is called on every read. It is used as
     * the context for WebActivity and help intents, where the caller's context is not used.
     */
    private val application get() = MyApplication.getApplication()

    /**
     * The list is built in place and then captured by the flatMap lambda below, so the mobile
     * confirmation entry, when present, is appended after all entries added here and ends up last
     * in the group.
     */
    fun securitySettings(context: Context): CachedRequest {
        val settingsList = arrayListOf<MenuItem3>()

        // The fingerprint entry appears only when biometrics are enabled and the session is not a
        // demo session.
        if (BiometricHelper.isBiometricEnabled() && !SessionManager2.isDemo()) settingsList.add(
            FingerprintLoginSetting(context)
        )


        // A boolean stored under "DECONNEXION_AUTOMATIC", off until the user turns it on.
        settingsList.add(
            SharedBooleanPreference(
                R.string.settings_security_auto_disconnect_title.string,
                R.string.settings_security_auto_disconnect_summary.string,
                preferenceKey = "DECONNEXION_AUTOMATIC",
                defaultValue = false
            )
        )

        // If both flags are on, the else-if below means only the native LoginGateActivity entry is
        // added. For example, native=true and web=true gives one entry, native=false and web=true
        // gives the web entry, and both false gives none.
        if (FeatureFlags.isPasswordChangeNative() || FeatureFlags.isPasswordChangeWeb()) {

            if (FeatureFlags.isPasswordChangeNative()) {

                settingsList.add(
                    IntentItem(
                        title = "Changement de mot de passe",
                        intent = LoginGateActivity.createSettingsIntent()
                    )
                )
            } else if (FeatureFlags.isPasswordChangeWeb()) {

                // The URL is the session root URL with "services/change_password.html" appended.
                // The page opens inside the app with authentication.
                val intent = WebActivity.createIntent(
                    context = application,
                    title = "Changement de mot de passe",
                    url = SessionManager2.getRootUrl() + "services/change_password.html",
                    isAuthenticated = true,
                    openExternally = false
                )
                settingsList.add(
                    IntentItem(
                        title = "Changement de mot de passe",
                        intent = intent
                    )
                )
            }
        }


        // All three checks must pass for the enrolment request to run. Otherwise the group is
        // emitted straight from filterCategories, without the mobile confirmation entry.
        val datas =
            if (PushEnrolmentFlow.isEnabled() && FeatureFlags.isPushEnrolmentEnabled() && !SessionManager2.isDemo()) {
                PushEnrolmentFlow()
                    .createFlow()
                    .observable
                    .flatMap {
                        // A SuccessResult's response is cast to EnrolmentStatus; a response of any
                        // other type fails the cast. redirectToTutorial picks OnboardingActivity3
                        // when true and MobileConfirmationActivity when false.
                        when (it) {
                            is SuccessResult -> {
                                (if ((it.response as EnrolmentStatus).redirectToTutorial) OnboardingActivity3::class.java else MobileConfirmationActivity::class.java).let { cls ->
                                    Intent(
                                        context,
                                        cls
                                    )
                                }.let { intent ->
                                    settingsList.add(
                                        IntentItem(
                                            title = "Confirmation Mobile",
                                            intent = intent
                                        ) {
                                            // This trailing lambda goes to IntentItem as its
                                            // callback. It only records an analytics event through
                                            // showErrorDialog.
                                            showErrorDialog(
                                                R.string.analytics_event_title_cannot_modify_enrollment_settings,
                                                R.string.analytics_event_chapter_security_settings
                                            )
                                        })
                                }

                                // All collected entries go into one untitled group.
                                filterCategories(arrayListOf(ItemGroup(items = settingsList)))
                            }

                            else -> Observable.just(it)
                        }
                    }
            } else {
                filterCategories(arrayListOf(ItemGroup(items = settingsList)))
            }



        // The stream is paired with the fixed key "SECURITY_SETTINGS_STREAM_ID".
        return CachedRequest(
            StreamKey("SECURITY_SETTINGS_STREAM_ID"),
            datas
        )
    }


    /**
     * No flag is checked here: the enrolment request always starts. A SuccessResult yields four
     * entries in a fixed order: operations to confirm, enrolled devices, change code, forgotten
     * code.
     */
    fun secureAuthSettings(context: Context): CachedRequest {
        return CachedRequest(
            StreamKey("SECURE_SETTINGS_AUTH_STREAM_ID"),
            PushEnrolmentFlow().startEnrolment().observable.flatMap {
                // The response is cast to EnrolmentStateResponse, and its objects field supplies
                // the enrolment state read below.
                when (it) {
                    is SuccessResult -> {
                        (it.response as EnrolmentStateResponse).objects.let { enrolementState ->
                            val settingsList = arrayListOf<MenuItem3>()

                            // Opens PushErrorActivity for the current unique id from AuthToken,
                            // read when the list is built.
                            val pinItem = IntentItem(
                                title = "Opération à confirmer",
                                intent = PushErrorActivity.createIdIntent(
                                    context,
                                    AuthToken.getCurrentUniqueId()
                                )
                            ) {
                                showErrorDialog(
                                    R.string.analytics_event_big_title_cannot_display_operations_to_confirm,
                                    R.string.analytics_event_chapter_secure_auth_settings
                                )
                            }
                            settingsList.add(pinItem)

                            // Lists the user's other enrolments from the state in an editable view
                            // (isReadOnly = false), with null as the third argument.
                            val enrolledDevicesItem = IntentItem(
                                title = "Appareils enrôlés",
                                intent = SingleFragmentActivity4.createIntent(
                                    context,
                                    EnrolmentSelectionDescriptor::class.java,
                                    arguments = EnrolmentSelectionFragment.buildArguments(
                                        enrolments = enrolementState.otherEnrolmentsForUser,
                                        isReadOnly = false,
                                        null
                                    )
                                )
                            ) {
                                showErrorDialog(
                                    R.string.analytics_event_big_title_cannot_display_enrollment_selection,
                                    R.string.analytics_event_chapter_secure_auth_settings
                                )
                            }
                            settingsList.add(enrolledDevicesItem)


                            val modifyPinItem = IntentItem(
                                title = "Changer le code de sécurité",
                                intent = PinCodeModificationActivity.Launcher.createChangeIntent(
                                    context
                                )
                            ) {
                                showErrorDialog(
                                    R.string.analytics_event_big_title_cannot_modify_pin_code,
                                    R.string.analytics_event_chapter_secure_auth_settings
                                )
                            }
                            settingsList.add(modifyPinItem)


                            // The forgotten-code intent carries the same current unique id as the
                            // first entry. The change-code intent carries no id.
                            val forgetPinItem = IntentItem(
                                title = "Code de sécurité oublié ?",
                                intent = PinCodeModificationActivity.Launcher.createForgottenIntent(
                                    context, AuthToken.getCurrentUniqueId()
                                )
                            ) {
                                showErrorDialog(
                                    R.string.analytics_event_big_title_cannot_forget_pin_code,
                                    R.string.analytics_event_chapter_secure_auth_settings
                                )
                            }
                            settingsList.add(forgetPinItem)

                            // The four entries form one untitled group.
                            filterCategories(arrayListOf(ItemGroup(items = settingsList)))
                        }
                    }

                    else -> Observable.just(it)
                }
            }
        )
    }


    /**
     * Built synchronously with no network call. The Piano opt-in entry is always first, and the
     * others follow in the order of the flag checks below.
     */
    fun privacySettings(): CachedRequest {
        val settingsList = arrayListOf<MenuItem3>(
            PianoOptInSettingItem()
        )

        // Added only when the boolean-setting flag is on.
        if (FeatureFlags.isBooleanSettingEnabled()) {
            settingsList.add(BooleanSetting())
        }

        // The captcha consent entry is offered to an authenticated user only.
        if (FeatureFlags.isCaptchaConsentEnabled() && SessionManager.isAuthenticated()) {
            settingsList.add(CaptchaConsent())
        }

        // Added only when the push-setting flag is on.
        if (FeatureFlags.isPushSettingEnabled()) {
            settingsList.add(PushSettingItem())
        }

        // The help page URL is the root URL plus the help_ui_path string resource. It opens inside
        // the app with authentication.
        if (FeatureFlags.isNativeHelpEnabled()) {
            settingsList.add(
                IntentItem(
                    title = R.string.toolbar_choices_menu_help_item.string,
                    intent = WebActivity.createIntent(
                        application,
                        R.string.toolbar_choices_menu_help_item.string,
                        SessionManager2.getRootUrl() + R.string.help_ui_path.string,
                        isAuthenticated = true,
                        openExternally = false
                    ),
                    analytics = {
                        showErrorDialog(
                            R.string.analytics_event_big_title_cannot_access_help,
                            R.string.analytics_event_chapter_privacy_settings
                        )
                    }
                )
            )
        }
        // This check is independent of the native-help one, so both help entries appear when both
        // flags are on.
        if (FeatureFlags.isHelpEnabled()) {
            settingsList.add(
                IntentItem(
                    title = R.string.settings_privacy_using_assistance.string,
                    intent = AnalyticsTracker.createHelpIntent(
                        application,
                    )
                )
            )
        }





        // The privacy entries go into one untitled group under "PRIVACY_SETTINGS_STREAM_ID".
        return CachedRequest(
            StreamKey("PRIVACY_SETTINGS_STREAM_ID"),
            filterCategories(arrayListOf(ItemGroup(items = settingsList)))
        )
    }


    /**
     * The "currently stopped" web entry is always present. The proofs entry is added after it only
     * with the HAS_CIVILITY permission.
     */
    fun personalInformationSettings(): CachedRequest {
        val settingsList = mutableListOf<MenuItem3>()
        val itemGroups = mutableListOf<ItemGroup>()

        val stop = IntentItem(
            title = R.string.settings_personal_informations_currently_stopped_title.string,
            intent = WebActivity.createIntent(
                application,
                R.string.settings_personal_informations_currently_stopped_title.string,
                SessionManager2.getRootUrl() + R.string.settings_personal_informations_currently_stopped_url.string,
                isAuthenticated = true,
                openExternally = false
            ), analytics = {
                showErrorDialog(
                    R.string.analytics_event_big_title_cannot_access_currently_stoppable_actions,
                    R.string.analytics_event_chapter_personal_informations
                )
            }
        )
        settingsList.add(stop)


        // Without HAS_CIVILITY the group holds only the "currently stopped" entry.
        if (FeatureFlags.isFeatureEnabled(Permission.HAS_CIVILITY)) {


            val proofs = IntentItem(
                title = R.string.settings_personal_informations_provide_proof_title.string,
                intent = WebActivity.createIntent(
                    application,
                    R.string.settings_personal_informations_provide_proof_title.string,
                    SessionManager2.getRootUrl() + R.string.settings_personal_informations_provide_proof_url.string,
                    isAuthenticated = true,
                    openExternally = false
                ), analytics = {
                    showErrorDialog(
                        R.string.analytics_event_big_title_cannot_access_provide_proof,
                        R.string.analytics_event_chapter_personal_informations
                    )
                }
            )
            settingsList.add(proofs)


        }


        // One group with an empty title holds every entry.
        itemGroups.add(ItemGroup(title = "", items = settingsList))


        return CachedRequest(
            StreamKey("PERSONAL_INFORMATIONS_STREAM_ID"),
            filterCategories(itemGroups)
        )
    }


    /**
     * Builds one untitled group of language entries. Tapping an entry runs switchLanguage for that
     * language.
     */
    fun languagesSettings(context: Context): CachedRequest {
        val settingsList = mutableListOf<MenuItem3>()
        val itemGroups = mutableListOf<ItemGroup>()

        // Names from the languages array that getLanguage cannot resolve are dropped by
        // mapNotNull. Only languages for which matches returns true against the language_current
        // string get an entry, and a blank full name is skipped as well.
        context.resources.getStringArray(R.array.languages).mapNotNull { LanguageRegistry.Language.getLanguage(it) }.forEach { language ->

            if (LanguageRegistry.matches(language.languageShort, R.string.language_current.string)) {
                language.languageFull.string.takeIf { it.isNotBlank() }?.let { title ->

                    val languageItem = ActionItem4(
                        title = title, validation = ValidationInfo(
                            title = R.string._currently.string,
                            subtitle = R.string.language_selected_color.string,
                            body = R.string.language_selected_icon.string,
                            hint = R.string._language_content_description_multiple.string
                        ),
                        action = {
                            switchLanguage(context, language)
                        }
                    )
                    settingsList.add(languageItem)

                }
            }
        }

        itemGroups.add(
            ItemGroup(
                title = "",
                items = settingsList
            )
        )


        return CachedRequest(
            StreamKey("LANGUAGES_SWITCH_STREAM_ID"),
            filterCategories(itemGroups)
        )
    }

    /**
     * Does nothing for a language that LanguageRegistry does not report as supported.
     */
    private fun switchLanguage(
        context: Context,
        language: LanguageRegistry.Language,
    ) {
        if (LanguageRegistry.isSupported(language)) {


            // If createLoginIntent(false) returns null, the session is neither logged nor cleaned
            // and no activity starts. Otherwise the steps run in order: log, clean the session,
            // then start the login screen.
            SessionManager.createLoginIntent(false)?.let {
                SessionLogger.logCleanSession("SettingRepository switchLanguage")
                SessionManager.cleanSession()
                context.startActivity(it)
            }


        }
    }


    /**
     * Up to three groups are added in a fixed order: map filters, opening days, map type. With
     * every flag off the list stays empty, and filterCategories still emits a SuccessResult of
     * that empty list.
     */
    fun locationSettings(context: Context): CachedRequest {
        val itemGroups = mutableListOf<ItemGroup>()

        if (FeatureFlags.isAgencyFilterEnabled()) {


            val isAgencyFilterEnabledPreference =
                NestedPreference(title = "Afficher seulement les caisses sur la carte",
                    preferenceKey = "MUST_DISPLAY_AGENCY_PREF_KEY", defaultValue = false)

            val isAtmFilterEnabledPreference =
                NestedPreference(title = "Afficher seulement les distributeurs de billets sur la carte",
                    preferenceKey = "MUST_DISPLAY_ATM_PREF_KEY", defaultValue = false)

            // Each filter is linked to the other one
            isAgencyFilterEnabledPreference.parent = isAtmFilterEnabledPreference
            // Each preference now points to the other as its parent, so the two form a cycle of
            // references.
            isAtmFilterEnabledPreference.parent = isAgencyFilterEnabledPreference


            itemGroups.add(
                ItemGroup(
                    title = R.string.settings_location_features_title.string,
                    items = mutableListOf(
                        isAgencyFilterEnabledPreference, isAtmFilterEnabledPreference
                    )
                )
            )
        }

        // The Monday group exists only under this flag, and the Saturday entry can only be added
        // inside it.
        if (FeatureFlags.isMondayFilterEnabled()) {

            val itemsOpenedAgenciesList = mutableListOf<SharedBooleanPreference>(
                SharedBooleanPreference(
                    title = "Afficher seulement les caisses ouvertes le lundi",
                    preferenceKey = "IS_OPEN_MONDAY_PREF_KEY",
                    defaultValue = false
                )
            )

            // The Saturday flag is checked only inside the Monday branch. If the Saturday flag is
            // on but the Monday flag is off, neither entry is shown.
            if (FeatureFlags.isSaturdayFilterEnabled()) {


                itemsOpenedAgenciesList.add(
                    SharedBooleanPreference(
                        title = "Afficher seulement les caisses ouvertes le samedi",
                        preferenceKey = "IS_OPEN_SATURDAY_PREF_KEY",
                        defaultValue = false
                    )
                )
            }

            itemGroups.add(
                ItemGroup(
                    title = R.string.settings_location_opened_agencies_title.string,
                    items = itemsOpenedAgenciesList
                )
            )
        }

        // A single satellite-view toggle stored under "USE_SAT_VIEW_PREF_KEY", off until the user
        // turns it on.
        if (FeatureFlags.isSatelliteViewEnabled()) {

            itemGroups.add(
                ItemGroup(
                    title = R.string.settings_location_maps_title.string,
                    items = mutableListOf(
                        SharedBooleanPreference(
                            title = "Afficher la vue satellite",
                            preferenceKey = "USE_SAT_VIEW_PREF_KEY",
                            defaultValue = false
                        )
                    )
                )
            )
        }


        return CachedRequest(
            StreamKey("LOCATION_SETTINGS_STREAM_ID"),
            filterCategories(itemGroups)
        )
    }

    /**
     * Each preference category from the push-preferences response becomes a titled group. Each of
     * its items becomes a ConditionalItem whose state filterCategories fills from a new
     * enrollCategory request.
     */
    fun notificationsSettings(context: Context): CachedRequest {
        return CachedRequest(
            StreamKey("NOTIFICATIONS_SETTINGS_STREAM_ID"), PushEnrollmentRepository().enrollCategory().observable.flatMap {
                // A SuccessResult's response is cast to PushPreferencesResponse. If its
                // preferences list is null, an ErrorResult is emitted in place of the groups.
                when (it) {
                    is SuccessResult -> {
                        (it.response as PushPreferencesResponse).preferences?.map { category ->
                            ItemGroup(title = category.title, category.preferenceItems.map { item ->

                                ConditionalItem(
                                    title = item.title,
                                    subtitle = item.description,
                                    target = PushEnrollmentRepository().enrollCategory(),
                                    toggleMapper = { isOn ->
                                        PushEnrollmentRepository().updatePreference(item, isOn)
                                    },
                                    predicate = { settings ->
                                        (settings as PushPreferencesResponse).preferences?.flatMap { it.preferenceItems }
                                            ?.firstOrNull { it.functionCode == item.functionCode }
                                            ?.isEnabled() ?: false
                                    },
                                )


                            })
                        }?.let {
                            // Every item here is a ConditionalItem, so filterCategories combines
                            // one enrollCategory request per item. For example, two categories of
                            // three items each give six combined sources.
                            filterCategories(it)
                        } ?: Observable.just(
                            ErrorResult()
                        )
                    }

                    else -> Observable.just(it)
                }
            })
    }

    /**
     * Always a single untitled group holding one OperationsSettingsItem. filterCategories emits it
     * at once unless that item is a ConditionalItem.
     */
    fun operationsSettings(): CachedRequest {
        val groups = mutableListOf<ItemGroup>(
            ItemGroup(
                items = mutableListOf(
                    OperationsSettingsItem()
                )
            )
        )

        return CachedRequest(
            StreamKey("OPERATIONS_SETTINGS_STREAM_ID"),
            filterCategories(groups)
        )
    }

    // Waits for the sources of all conditional items before emitting the groups
    fun filterCategories(items: List<ItemGroup>): Observable<ApiResult> {
        // Items are gathered from every group in group order. With no ConditionalItem the groups
        // are emitted once, right away. Otherwise combineLatest subscribes each target on the io
        // scheduler. It emits nothing until every target has emitted, then recombines on each
        // later emission.
        return items.flatMap { it.items }.filterIsInstance<ConditionalItem>().let { conditionalItems ->
            if (conditionalItems.isEmpty()) items.let { Observable.just(SuccessResult(it)) } else Observable.combineLatest(
                conditionalItems.map { it.target.observable.subscribeOn(Schedulers.io()) }) {
                // Errors take precedence over empties. For example, with results [Success, Error,
                // Empty] the ErrorResult is emitted. With [Success, Empty] a new EmptyResult is
                // emitted. Only when every result is a SuccessResult are the values written.
                if (it.any { it is ErrorResult }) it.filterIsInstance<ErrorResult>().first() else {
                    if (it.any { it is EmptyResult }) EmptyResult() else {
                        // The combined results come from mapping conditionalItems in order, so index i here is
                        // the source of conditionalItems[i]. Filtering or reordering either list would put
                        // responses into the wrong items.
                        it.map { (it!! as SuccessResult).response }.forEachIndexed { index, response ->
                            @Suppress("UNCHECKED_CAST")
                            (conditionalItems[index] as ConditionalItem).value = response
                        }
                        // The same ItemGroup list passed in is emitted. Its ConditionalItems have
                        // been changed in place, so anything holding those items sees the new
                        // values.
                        SuccessResult(items)
                    }

                }
            }
        }
    }

    /**
     * This only sends an analytics event through AnalyticsTracker; no dialog is shown. title becomes the
     * page title and message the big title.
     */
    private fun showErrorDialog(title: Int, message: Int) {
        // Main, action, label and space ids are fixed resource strings, so calls differ only in
        // the page and subspace ids.
        AnalyticsTracker.trackEvent(

            mainId = R.string.analytics_event_big_title_module_settings.string,
            actionId = R.string.analytics_event_title_cannot_display_informations.string,
            pageId = title.string,
            subspaceId = message.string,
            labelId = R.string.analytics_event_logic_title_access_engagement_parcours.string,
            spaceId = R.string.analytics_event_logic_chapter_application_code_information.string
        )
    }


    /**
     * Preference key strings shared through the companion. Which analytics key the getters return
     * is settled on the first read of IS_DCLIC_ENABLED_PREF_KEY.
     */
    companion object {


    const val  IS_VALID_PIANO_CONSENT = "IS_VALID_PIANO_CONSENT"

    const val IS_PIANO_ENABLED_DEFAULT_PREF_KEY = "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY"
    /** The analytics consent the consent screen and PushSettingItem store, where DclicAnalytics.isConsentGranted reads it. */
    fun screenReaderKey() = IS_DCLIC_ENABLED_PREF_KEY

    /** The key of PushSettingItem's value: the one AnalyticsTracker.setScreenReader writes. */
    val pushSettings: String
        get() = screenReaderKey()





    /**
     * One of these two keys is chosen by IS_DCLIC_ENABLED_PREF_KEY below. They keep the flag-on
     * and flag-off values in separate preferences.
     */
    private const val IS_DCLIC_ENABLED_DEFAULT_TRUE_PREF_KEY = "IS_DCLIC_ACTIVATED_PREF_KEY"
    private const val IS_DCLIC_ENABLED_DEFAULT_FALSE_PREF_KEY = "IS_DCLIC_ACTIVATED_DEFAULT_FALSE_PREF_KEY"


    /**
     * The value is computed once, on first access, and then fixed for the life of the process. If
     * isDclicEnabled() is true at that moment, the key is "IS_DCLIC_ACTIVATED_PREF_KEY" from then
     * on, even if the flag changes later. screenReaderKey() and pushSettings return this same
     * value.
     */
    val IS_DCLIC_ENABLED_PREF_KEY by lazy {
        if (FeatureFlags.isDclicEnabled()) IS_DCLIC_ENABLED_DEFAULT_TRUE_PREF_KEY else IS_DCLIC_ENABLED_DEFAULT_FALSE_PREF_KEY
    }



    }


}
