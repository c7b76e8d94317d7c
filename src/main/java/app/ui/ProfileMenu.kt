/*
 * Builds two cached reactive streams for a profile screen: one turns a single upstream result into
 * a list of menu sections, the other submits a password change. The profile stream reads its
 * feature checks, theme attributes and session state inside the map, so they are evaluated when
 * the upstream emits, except the first flag check, which runs at call time. Each menu entry pairs
 * a decoded title and a drawable with an intent or a fragment class. The password stream stores
 * the change date on success and then returns either the caller's login state with the
 * change-password workflow removed or the server response itself.
 */
package app.ui

import io.reactivex.Observable
import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

/**
 * Holds no fields, so each call builds fresh lists, readers and routers.
 */
class ProfileMenu {

    /**
     * The key is always the fixed PROFILE_STREAM_ID whatever the context, so every call produces a
     * request under the same key.
     */
    fun createProfileStream(context: Context): CachedRequest {
        val streamKey = StreamKey(PROFILE_STREAM_ID)

        val theme = ThemeAttributeReader(context)
        // Both theme attribute 41 and FeatureFlags.isEnabled(true) must hold; otherwise the stream
        // emits a bare SuccessResult with no response, which adds nothing at the upstream-entry
        // step below.
        val pfmEnabled = theme.getBooleanAttr(41) && FeatureFlags.isEnabled(true)

        val entryStream: Observable<out ApiResult> = if (pfmEnabled) {
            ScreenRouter().getFeatureObservable(FeatureKey.PFM_PROFILE_ENTRY)
        } else {
            Observable.just(SuccessResult())
        }

        // EmptyResult passes through untouched. Any other result, whether a SuccessResult or not,
        // goes on to build the full section list; only a SuccessResult whose response is a
        // MenuEntry adds an entry of its own.
        return CachedRequest(streamKey, entryStream.map { M ->
            if (M is EmptyResult) {
                M
            } else {
                // menuList becomes the main titled section, settingsList the untitled one,
                // settingsItems the personal section, and sections collects them in the order they
                // are added.
                val menuList = ArrayList<MenuEntry>()
                val settingsList = ArrayList<MenuEntry>()
                val settingsItems = ArrayList<MenuEntry>()
                val sections = ArrayList<SettingsSection>()

                // getCivilityItem is always the first personal entry, so settingsItems index 0
                // holds it whenever this branch runs; the preferences insert further down depends
                // on that.
                if (FeatureFlags.isPersonalSectionEnabled()) {
                    settingsItems.add(getCivilityItem())
                    // Both info pages load from the session root URL plus a decoded path, with
                    // credentials, inside the app, and each one fires its own tracking event.
                    if (FeatureFlags.isInfoPagesEnabled()) {
                        val termsHelp = EncodedStringLoader.getDecodedString(R.string.profile_menu_terms_help)
                        settingsItems.add(MenuEntry(
                            termsHelp,
                            R.drawable.re_ic_professional_infos,
                            WebActivity.Companion.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_terms_help), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_theme_5), withCredentials = true, openExternally = false),
                            analytics = { DialogUtils.showMessage(R.string.profile_menu_show_message_2, R.string.privacy_settings_fragment_layout) }
                        ))

                        val cookiesHelp = EncodedStringLoader.getDecodedString(R.string.profile_menu_cookies_help)
                        settingsItems.add(MenuEntry(
                            cookiesHelp,
                            R.drawable.re_ic_contact_infos,
                            WebActivity.Companion.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_cookies_help), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_theme_3), withCredentials = true, openExternally = false),
                            analytics = { DialogUtils.showMessage(R.string.profile_menu_show_message, R.string.privacy_settings_fragment_layout) }
                        ))
                    }

                    sections.add(SettingsSection(EncodedStringLoader.getDecodedString(R.string.profile_menu_settings_section_title_3), settingsItems))
                }

                // The whole documents section needs theme attribute 33, the documents flag and a
                // non-demo session; the contact and redirect entries are only built inside it, so
                // they can never appear without the documents entry.
                if (ThemeAttributeReader(context).getBooleanAttr(33) && FeatureFlags.isDocumentsEnabled() && !SessionManager2.isDemo()) {
                    val contactsIntent = DocumentsRouter().getFeatureIntent(LinkScheme.DOCUMENTS)
                    val contactItems = arrayListOf<MenuEntry>(
                        MenuEntry(EncodedStringLoader.getDecodedString(R.string.profile_menu_menu_entry), R.drawable.profile_menu_menu_entry_contacts_intent_9, contactsIntent)
                    )

                    if (ThemeAttributeReader(context).getBooleanAttr(38) && FeatureFlags.isContactEnabled()) {
                        val fContacts = EncodedStringLoader.getDecodedString(R.string.profile_menu_f_contacts)
                        // buildContactIntent decides between a FAQ redirect and the credentialed
                        // contact page.
                        contactItems.add(MenuEntry(fContacts, R.drawable.profile_menu_menu_entry_contacts_intent_4, buildContactIntent()))
                    }

                    if (ThemeAttributeReader(context).getBooleanAttr(34) && FeatureFlags.isDocumentsRedirectEnabled()) {
                        val depTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_dep_title)
                        contactItems.add(MenuEntry(
                            depTitle,
                            R.drawable.profile_menu_menu_entry_contacts_intent_3,
                            WebViewActivity.WebIntentFactory.createUrlIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_initial_url))
                        ))
                    }

                    // Added only after its optional entries, so this section holds one to three
                    // entries.
                    sections.add(SettingsSection(EncodedStringLoader.getDecodedString(R.string.profile_menu_settings_section_title_2), contactItems))
                }

                // From here on, entries are appended to menuList in code order, and that order is
                // the list order of the main section.
                if (ThemeAttributeReader(context).getBooleanAttr(35) && FeatureFlags.isActivitiesEnabled()) {
                    val contActivities = EncodedStringLoader.getDecodedString(R.string.profile_menu_cont_activities)
                    menuList.add(MenuEntry(contActivities, R.drawable.profile_menu_menu_entry_contacts_intent,
                        LoadingActivity.Companion.createIntentWithLinks(EncodedStringLoader.getInstance(), Link(EncodedStringLoader.getDecodedString(R.string.profile_menu_path), Link.LinkType.RELATIVE))))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(40) && FeatureFlags.isCheckupEnabled()) {
                    val checkup = EncodedStringLoader.getDecodedString(R.string.profile_menu_checkup)
                    menuList.add(MenuEntry(checkup, R.drawable.profile_menu_menu_entry_contacts_intent,
                        WebActivity.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_checkup), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_theme_2), openExternally = false)))
                }

                ((M as? SuccessResult)?.response as? MenuEntry)?.let {
                    // The upstream entry lands after the activities and checkup entries and before
                    // the language entry.
                    menuList.add(it)
                }

                if (ThemeAttributeReader(context).getBooleanAttr(36) && FeatureFlags.isLanguageEnabled()) {
                    val frontdeskTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_frontdesk_title)
                    menuList.add(MenuEntry(frontdeskTitle, R.drawable.re_ic_profile_language, fragmentClass = SecurityCheckFragment::class.java))
                }

                val securityTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_security_title)
                // Security is the one entry that menuList receives unconditionally, so the main
                // section is never empty.
                menuList.add(MenuEntry(securityTitle, R.drawable.profile_menu_menu_entry_contacts_intent_6, fragmentClass = SecurityFragment::class.java))

                val prefsTitle = EncodedStringLoader.getDecodedString(R.string.general_settings_fragment_string)
                val prefsEntry = MenuEntry(prefsTitle, R.drawable.profile_menu_menu_entry_contacts_intent_8, fragmentClass = GeneralSettingsFragment::class.java)
                // If both flags are on and the personal section is shown, the personal section
                // wins and the menu gets no preferences entry.
                when {
                    // Index 1 puts preferences right after the civility item; with info pages on,
                    // settingsItems becomes civility, preferences, terms, cookies.
                    FeatureFlags.isPersonalSectionEnabled() && FeatureFlags.showPreferencesInPersonalSection() -> settingsItems.add(1, prefsEntry)
                    // Reached only when the first branch fails; if this flag is also false,
                    // prefsEntry is built but placed in no list.
                    FeatureFlags.showPreferencesInMenu() -> menuList.add(prefsEntry)
                }

                if (FeatureFlags.isHelpEnabled()) {
                    val helpTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_help_title)
                    menuList.add(MenuEntry(helpTitle, R.drawable.profile_menu_menu_entry_contacts_intent_2,
                        LoadingActivity.Companion.createIntentWithLinks(EncodedStringLoader.getInstance(), Link(EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_with_links_spid_link), Link.LinkType.RELATIVE))))
                }

                // Same demo-session exclusion as the documents section.
                if (ThemeAttributeReader(context).getBooleanAttr(39) && FeatureFlags.isResumeEnabled() && !SessionManager2.isDemo()) {
                    val resumeTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_resume_title)
                    menuList.add(MenuEntry(resumeTitle, R.drawable.profile_menu_menu_entry_contacts_intent_5, fragmentClass = ResumeRedirectFragment::class.java))
                }

                if (FeatureFlags.isOperationDetailsEnabled()) {
                    val confirmTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_confirm_title)
                    menuList.add(MenuEntry(confirmTitle, R.drawable.menu_operation_details, fragmentClass = ConfirmationFragment::class.java))
                }

                // Reads the root URL from the nullable environment rather than
                // SessionManager2.getRootUrl() as the other web entries do; a null environment
                // drops the industry entry.
                val rootUrl = SessionManager2.environment?.rootUrl
                if (rootUrl != null && FeatureFlags.isIndustryEnabled()) {
                    val industryTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_industry_title)
                    settingsList.add(MenuEntry(industryTitle, R.drawable.profile_menu_menu_entry_contacts_intent_11,
                        WebActivity.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_industry_title), rootUrl + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_theme), openExternally = false)))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(37) && FeatureFlags.isSustainabilityEnabled()) {
                    val sustainabilityTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_sustainability_title)
                    // The target URL is the concatenation of two decoded strings; no session root
                    // URL is involved.
                    menuList.add(MenuEntry(sustainabilityTitle, R.drawable.profile_menu_menu_entry_contacts_intent_10,
                        WebViewActivity.WebIntentFactory.createUrlIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(R.string.profile_menu_create_url_intent_url_2) + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_url_intent_url), title = EncodedStringLoader.getDecodedString(R.string.profile_menu_sustainability_title))))
                }

                // Created outside the flag check, so the sponsorship section exists even when
                // empty.
                val sponsorshipList = ArrayList<MenuEntry>()
                if (FeatureFlags.isFeatureEnabled(Permission.SPONSORSHIP_GROUP)) {
                    val sponsorTitle = EncodedStringLoader.getDecodedString(R.string.profile_menu_sponsor_title)
                    sponsorshipList.add(MenuEntry(sponsorTitle, R.drawable.profile_menu_menu_entry_contacts_intent_12,
                        WebViewActivity.WebIntentFactory.createUrlIntent(
                            EncodedStringLoader.getInstance().applicationContext, EncodedStringLoader.getDecodedString(R.string.profile_menu_initial_url_2), title = EncodedStringLoader.getDecodedString(R.string.profile_menu_sponsor_title)
                        )))
                }

                // These three sections are always added, empty or not. With the personal and
                // documents sections both off, the result holds exactly three sections; with both
                // on, five, personal first and documents second.
                sections.add(SettingsSection("", settingsList))
                sections.add(SettingsSection(EncodedStringLoader.getDecodedString(R.string.profile_menu_settings_section_title_4), menuList))
                sections.add(SettingsSection(EncodedStringLoader.getDecodedString(R.string.profile_menu_settings_section_title), sponsorshipList))

                SuccessResult(sections)
            }
        })
    }

    /**
     * The key embeds encoded copies of all three passwords separated by spaces, giving the form
     * "CHANGE_PASSWORD_STREAM_ID old new confirm". Identical triples therefore share a key and
     * different triples do not.
     */
    fun createChangePasswordStream(currentPassword: String, newPassword: String, confirmPassword: String, loginResponse: LoginWorkflowState?): CachedRequest {
        // toByteArray with no argument uses UTF-8, so the encoding is stable across devices.
        val encodedOld = BundleHelper.encode(currentPassword.toByteArray())
        val encodedNew = BundleHelper.encode(newPassword.toByteArray())
        val encodedConfirm = BundleHelper.encode(confirmPassword.toByteArray())
        val streamId = "$CHANGE_PASSWORD_STREAM_ID $encodedOld $encodedNew $encodedConfirm"
        val streamKey = StreamKey(streamId)

        // The request receives the raw passwords; only the key uses the encoded forms.
        val request = CredentialsRequest(currentPassword, newPassword, confirmPassword)
        // flatMap runs once per request event, and every non-success event is re-emitted
        // unchanged.
        return CachedRequest(streamKey, request.events.flatMap { M ->
            if (M is SuccessResult) {
                // A null response or one that is not PasswordChangeInfo throws inside flatMap, and
                // RxJava turns that into an error on the stream.
                val response = (M as SuccessResult).response!! as PasswordChangeInfo
                val passwordChangedDate = response.password_changed_date
                // The environment's uniqueId is passed as is, so a null environment saves the date
                // under a null id.
                CredentialRepository().saveCredentials(SessionManager2.environment?.uniqueId, passwordChangedDate)

                if (loginResponse != null) {
                    // This mutates the caller's object: CHANGE_PASSWORD leaves its workflow
                    // collection when that collection is non-null, and the same instance is then
                    // emitted.
                    loginResponse.loginWorkflows?.remove(LoginWorkflow.CHANGE_PASSWORD)
                    Observable.just(SuccessResult(loginResponse))
                } else {
                    // Without a login state, the password response itself is emitted in a new
                    // SuccessResult.
                    Observable.just(SuccessResult((M as SuccessResult).response!! as PasswordChangeInfo))
                }
            } else {
                Observable.just(M)
            }
        })
    }

    companion object {
        /**
         * Fixed prefixes for the cache keys of the two streams.
         */
        private const val PROFILE_STREAM_ID = "PROFILE_STREAM_ID"
        private const val CHANGE_PASSWORD_STREAM_ID = "CHANGE_PASSWORD_STREAM_ID"
    }

    /**
     * Called only when theme attribute 38 and the contact flag both hold; the title string is the
     * same one the caller uses for its entry.
     */
    private fun buildContactIntent(): Intent {
        val faqPath = EncodedStringLoader.getDecodedString(R.string.profile_menu_faq_path)
        val contactPath = EncodedStringLoader.getDecodedString(R.string.profile_menu_contact_path)
        val title = EncodedStringLoader.getDecodedString(R.string.profile_menu_f_contacts)

        // A non-empty FAQ path wins and opens as a redirect. Otherwise the
        // contact page loads from the session root URL with credentials.
        return if (faqPath.isNotEmpty()) {
            WebViewActivity.WebIntentFactory.createUrlIntent(
                EncodedStringLoader.getInstance(),
                faqPath,
                title = title
            )
        } else {
            WebActivity.Companion.createIntent(
                EncodedStringLoader.getInstance(),
                title,
                SessionManager2.getRootUrl() + contactPath,
                withCredentials = true,
                openExternally = false
            )
        }
    }

    /**
     * Both branches use the same title and icon. With HAS_CIVILITY the entry opens
     * PrivacySettingsFragment in the app; otherwise it opens a credentialed web page at the
     * session root URL plus a decoded path, titled by a different string.
     */
    private fun getCivilityItem(): MenuEntry {
        return if (FeatureFlags.isFeatureEnabled(Permission.HAS_CIVILITY)) {
            MenuEntry(
                EncodedStringLoader.getDecodedString(R.string.privacy_settings_fragment_string),
                R.drawable.profile_menu_menu_entry_contacts_intent_7,
                fragmentClass = PrivacySettingsFragment::class.java
            )
        } else {
            val title = EncodedStringLoader.getDecodedString(R.string.privacy_settings_fragment_string)
            MenuEntry(
                title,
                R.drawable.profile_menu_menu_entry_contacts_intent_7,
                WebActivity.Companion.createIntent(
                    EncodedStringLoader.getInstance(),
                    EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_overlay),
                    SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.profile_menu_create_intent_theme_4),
                    withCredentials = true,
                    openExternally = false
                )
            )
        }
    }
}
