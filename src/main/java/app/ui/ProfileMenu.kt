package app.ui

import io.reactivex.Observable
import android.content.Context
import android.content.Intent

class ProfileMenu {

    fun createProfileStream(context: Context): CachedRequest {
        // The key is a fixed constant, so every call shares one cache key no matter which context
        // is passed.
        val streamKey = StreamKey(PROFILE_STREAM_ID)

        val theme = ThemeAttributeReader(context)
        // The PFM entry is requested only when theme attribute 41 and the feature flag both allow
        // it. Otherwise the stream emits one plain success, which adds no extra entry further
        // down.
        val pfmEnabled = theme.getBooleanAttr(41) && FeatureFlags.isEnabled(true)

        val entryStream: Observable<out ApiResult> = if (pfmEnabled) {
            ScreenRouter().getFeatureObservable(FeatureKey.PFM_PROFILE_ENTRY)
        } else {
            Observable.just(SuccessResult())
        }

        return CachedRequest(streamKey, entryStream.map { M ->
            if (M is EmptyResult) {
                M
            } else {
                val menuList = ArrayList<MenuEntry>()
                val settingsList = ArrayList<MenuEntry>()
                val settingsItems = ArrayList<MenuEntry>()
                val sections = ArrayList<SettingsSection>()

                // The civility item is always added first here. The preferences entry below is
                // inserted at index 1, right after it.
                if (FeatureFlags.isPersonalSectionEnabled()) {
                    settingsItems.add(getCivilityItem())
                    if (FeatureFlags.isInfoPagesEnabled()) {
                        val termsHelp = EncodedStringLoader.getDecodedString(2131888675)
                        settingsItems.add(MenuEntry(
                            termsHelp,
                            com.cm_prod.bad.R.drawable.re_ic_professional_infos,
                            WebActivity.Companion.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131888675), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(2131888671), withCredentials = true, openExternally = false),
                            analytics = { DialogUtils.showMessage(2131886857, 2131887087) }
                        ))

                        val cookiesHelp = EncodedStringLoader.getDecodedString(2131888673)
                        settingsItems.add(MenuEntry(
                            cookiesHelp,
                            com.cm_prod.bad.R.drawable.re_ic_contact_infos,
                            WebActivity.Companion.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131888673), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(2131888669), withCredentials = true, openExternally = false),
                            analytics = { DialogUtils.showMessage(2131886855, 2131887087) }
                        ))
                    }

                    sections.add(SettingsSection(EncodedStringLoader.getDecodedString(2131888676), settingsItems))
                }

                // The documents section is left out for demo sessions. Its first entry is always
                // the documents link, and the contact and redirect entries depend on further
                // attribute and flag checks.
                if (ThemeAttributeReader(context).getBooleanAttr(33) && FeatureFlags.isDocumentsEnabled() && !SessionManager2.isDemo()) {
                    val contactsIntent = DocumentsRouter().getFeatureIntent(LinkScheme.DOCUMENTS)
                    val contactItems = arrayListOf<MenuEntry>(
                        MenuEntry(EncodedStringLoader.getDecodedString(2131888664), 2131232444, contactsIntent)
                    )

                    if (ThemeAttributeReader(context).getBooleanAttr(38) && FeatureFlags.isContactEnabled()) {
                        val fContacts = EncodedStringLoader.getDecodedString(2131888686)
                        contactItems.add(MenuEntry(fContacts, 2131232379, buildContactIntent()))
                    }

                    if (ThemeAttributeReader(context).getBooleanAttr(34) && FeatureFlags.isDocumentsRedirectEnabled()) {
                        val depTitle = EncodedStringLoader.getDecodedString(2131888666)
                        contactItems.add(MenuEntry(
                            depTitle,
                            2131232351,
                            WebViewActivity.WebIntentFactory.createUrlIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131888667))
                        ))
                    }

                    sections.add(SettingsSection(EncodedStringLoader.getDecodedString(2131888665), contactItems))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(35) && FeatureFlags.isActivitiesEnabled()) {
                    val contActivities = EncodedStringLoader.getDecodedString(2131888634)
                    menuList.add(MenuEntry(contActivities, 2131232298,
                        LoadingActivity.Companion.createIntentWithLinks(EncodedStringLoader.getInstance(), Link(EncodedStringLoader.getDecodedString(2131887854), Link.LinkType.RELATIVE))))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(40) && FeatureFlags.isCheckupEnabled()) {
                    val checkup = EncodedStringLoader.getDecodedString(2131888695)
                    menuList.add(MenuEntry(checkup, 2131232298,
                        WebActivity.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131888695), SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(2131888433), openExternally = false)))
                }

                ((M as? SuccessResult)?.response as? MenuEntry)?.let {
                    menuList.add(it)
                }

                if (ThemeAttributeReader(context).getBooleanAttr(36) && FeatureFlags.isLanguageEnabled()) {
                    val frontdeskTitle = EncodedStringLoader.getDecodedString(2131888685)
                    menuList.add(MenuEntry(frontdeskTitle, com.cm_prod.bad.R.drawable.re_ic_profile_language, fragmentClass = SecurityCheckFragment::class.java))
                }

                val securityTitle = EncodedStringLoader.getDecodedString(2131888698)
                menuList.add(MenuEntry(securityTitle, 2131232426, fragmentClass = SecurityFragment::class.java))

                val prefsTitle = EncodedStringLoader.getDecodedString(2131888697)
                val prefsEntry = MenuEntry(prefsTitle, 2131232439, fragmentClass = GeneralSettingsFragment::class.java)
                // If both flags are on and the personal section is shown, the personal section
                // wins and the menu gets no preferences entry.
                when {
                    FeatureFlags.isPersonalSectionEnabled() && FeatureFlags.showPreferencesInPersonalSection() -> settingsItems.add(1, prefsEntry)
                    FeatureFlags.showPreferencesInMenu() -> menuList.add(prefsEntry)
                }

                if (FeatureFlags.isHelpEnabled()) {
                    val helpTitle = EncodedStringLoader.getDecodedString(2131888663)
                    menuList.add(MenuEntry(helpTitle, 2131232350,
                        LoadingActivity.Companion.createIntentWithLinks(EncodedStringLoader.getInstance(), Link(EncodedStringLoader.getDecodedString(2131888602), Link.LinkType.RELATIVE))))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(39) && FeatureFlags.isResumeEnabled() && !SessionManager2.isDemo()) {
                    val resumeTitle = EncodedStringLoader.getDecodedString(2131888731)
                    menuList.add(MenuEntry(resumeTitle, 2131232413, fragmentClass = ResumeRedirectFragment::class.java))
                }

                if (FeatureFlags.isOperationDetailsEnabled()) {
                    val confirmTitle = EncodedStringLoader.getDecodedString(2131888365)
                    menuList.add(MenuEntry(confirmTitle, com.cm_prod.bad.R.drawable.menu_operation_details, fragmentClass = ConfirmationFragment::class.java))
                }

                // This uses the environment's own root URL and skips the entry when there is no
                // environment or no URL.
                val rootUrl = SessionManager2.environment?.rootUrl
                if (rootUrl != null && FeatureFlags.isIndustryEnabled()) {
                    val industryTitle = EncodedStringLoader.getDecodedString(2131888636)
                    settingsList.add(MenuEntry(industryTitle, 2131232462,
                        WebActivity.createIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131888636), rootUrl + EncodedStringLoader.getDecodedString(2131886690), openExternally = false)))
                }

                if (ThemeAttributeReader(context).getBooleanAttr(37) && FeatureFlags.isSustainabilityEnabled()) {
                    val sustainabilityTitle = EncodedStringLoader.getDecodedString(2131888677)
                    menuList.add(MenuEntry(sustainabilityTitle, 2131232445,
                        WebViewActivity.WebIntentFactory.createUrlIntent(EncodedStringLoader.getInstance(), EncodedStringLoader.getDecodedString(2131889231) + EncodedStringLoader.getDecodedString(2131888678), title = EncodedStringLoader.getDecodedString(2131888677))))
                }

                val sponsorshipList = ArrayList<MenuEntry>()
                if (FeatureFlags.isFeatureEnabled(Permission.SPONSORSHIP_GROUP)) {
                    val sponsorTitle = EncodedStringLoader.getDecodedString(2131888700)
                    sponsorshipList.add(MenuEntry(sponsorTitle, 2131232464,
                        WebViewActivity.WebIntentFactory.createUrlIntent(
                            EncodedStringLoader.getInstance().applicationContext, EncodedStringLoader.getDecodedString(2131888770), title = EncodedStringLoader.getDecodedString(2131888700)
                        )))
                }

                // Section order is fixed: personal, documents, then the untitled settings list,
                // menu and sponsorship. These last three are added even when their lists are
                // empty.
                sections.add(SettingsSection("", settingsList))
                sections.add(SettingsSection(EncodedStringLoader.getDecodedString(2131888691), menuList))
                sections.add(SettingsSection(EncodedStringLoader.getDecodedString(2131888635), sponsorshipList))

                SuccessResult(sections)
            }
        })
    }

    fun createChangePasswordStream(currentPassword: String, newPassword: String, confirmPassword: String, loginResponse: LoginWorkflowState?): CachedRequest {
        val encodedOld = BundleHelper.encode(currentPassword.toByteArray())
        val encodedNew = BundleHelper.encode(newPassword.toByteArray())
        val encodedConfirm = BundleHelper.encode(confirmPassword.toByteArray())
        // The key includes all three encoded inputs rather than being fixed, so a different
        // attempt builds a different key.
        val streamId = "$CHANGE_PASSWORD_STREAM_ID $encodedOld $encodedNew $encodedConfirm"
        val streamKey = StreamKey(streamId)

        val request = CredentialsRequest(currentPassword, newPassword, confirmPassword)
        return CachedRequest(streamKey, request.events.flatMap { M ->
            if (M is SuccessResult) {
                // This assumes every success carries a PasswordChangeInfo. A null response or
                // another type throws instead of emitting.
                val response = (M as SuccessResult).response!! as PasswordChangeInfo
                val passwordChangedDate = response.password_changed_date
                // The change date is saved before anything is emitted, keyed by the environment's
                // unique id, which may be null.
                CredentialRepository().saveCredentials(SessionManager2.environment?.uniqueId, passwordChangedDate)

                if (loginResponse != null) {
                    // This mutates the caller's login state in place so the change-password step
                    // is no longer pending, then emits that same object.
                    loginResponse.loginWorkflows?.remove(LoginWorkflow.CHANGE_PASSWORD)
                    Observable.just(SuccessResult(loginResponse))
                } else {
                    Observable.just(SuccessResult((M as SuccessResult).response!! as PasswordChangeInfo))
                }
            } else {
                // Non-success results, errors included, pass through untouched.
                Observable.just(M)
            }
        })
    }

    companion object {
        private const val PROFILE_STREAM_ID = "PROFILE_STREAM_ID"
        private const val CHANGE_PASSWORD_STREAM_ID = "CHANGE_PASSWORD_STREAM_ID"
    }

    private fun buildContactIntent(): Intent {
        val faqPath = EncodedStringLoader.getDecodedString(2131888687)
        val contactPath = EncodedStringLoader.getDecodedString(2131888688)
        val title = EncodedStringLoader.getDecodedString(2131888686)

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
     * With the civility permission the entry opens an in-app fragment. Without it, the same title
     * opens a credentialed web page whose screen title comes from a different string id.
     */
    private fun getCivilityItem(): MenuEntry {
        return if (FeatureFlags.isFeatureEnabled(Permission.HAS_CIVILITY)) {
            MenuEntry(
                EncodedStringLoader.getDecodedString(2131888694),
                2131232430,
                fragmentClass = PrivacySettingsFragment::class.java
            )
        } else {
            val title = EncodedStringLoader.getDecodedString(2131888694)
            MenuEntry(
                title,
                2131232430,
                WebActivity.Companion.createIntent(
                    EncodedStringLoader.getInstance(),
                    EncodedStringLoader.getDecodedString(2131888674),
                    SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(2131888670),
                    withCredentials = true,
                    openExternally = false
                )
            )
        }
    }
}
