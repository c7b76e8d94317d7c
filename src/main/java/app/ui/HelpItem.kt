/*
 * Builds the help menus as lists of immutable entries, each subclass of HelpItem filling the
 * shared constructor fields from feature flags, decoded string resources and drawables at the
 * moment it is constructed. The four factory functions in the companion object return a fresh
 * ArrayList of new entries on every call. A list therefore reflects the flags as they stood when
 * it was built, and must be rebuilt to pick up later flag changes. Entries are added whether or
 * not their enabled value is true; enabled, hidden, section and order travel with each entry to
 * whatever code renders the list. ServiceEntry is the one open subclass, and ChatEntry reuses its
 * primary and visible rules.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cm_prod.bad.R
import app.ui.BadBottomNavigation.helper

/**
 * Each field is a val set once by the subclass constructor. Fields a subclass does not pass keep
 * these defaults, so an entry without a section falls into NONE and one without an order has null.
 * The expanded default calls FeatureFlags.isExpandedByDefault() again for every instance built.
 */
sealed class HelpItem(
    val enabled: Boolean,
    val title: String,
    val imageRes: Int? = null,
    val description: String? = null,
    val highlighted: Boolean = true,
    val expanded: Boolean = FeatureFlags.isExpandedByDefault(),
    val category: LinkScheme? = null,
    val link: Link? = null,
    @StringRes val titleRes: Int? = null,
    @StringRes val subtitleRes: Int? = null,
    @StringRes val trailingRes: Int? = null,
    val order: Int? = null,
    val section: HelpSection = HelpSection.NONE,
    @StringRes val messageRes: Int? = null,
    val hidden: Boolean = false,
) {
    /**
     * Each factory builds new instances in a fixed list order, and that insertion order is
     * independent of each entry's own order field.
     */
    companion object HelpMenuFactory {
        /**
         * In the default menu the helpline takes the non-showAll flag path and become-client is
         * enabled by the legacy flag.
         */
        fun defaultItems(reader: ThemeAttributeReader): ArrayList<HelpItem> = arrayListOf(
            DiscoverBankEntry(),
            ServicesLinkEntry(reader),
            LocatorEntry(reader),
            HelplineEntry(reader, showAll = false),
            BecomeClientEntry(isNew = false),
            BankTellerEntry(),
            FaqHelpEntry(),
            HelpNumbersEntry(),
            HelpEntry(),
            OtherApplicationEntry(),
            LegalInfoDefaultEntry(),
            PayconiqEntry()
        )

        /**
         * The emergency list passes showAll = true to HelplineEntry and isNew = true to
         * BecomeClientEntry, so both read different flags than in the default list. FormEntry and
         * PrivacyEntry appear here and in the conversation list but not in the default or locator
         * lists.
         */
        fun emergencyItems(reader: ThemeAttributeReader): ArrayList<HelpItem> = arrayListOf(
            OppositionCardEntry(),
            EmergencyCallEntry(),
            HelplineEntry(reader, showAll = true),
            PhoneSupportEntry(),
            DiscoverBankEntry(),
            BecomeClientEntry(isNew = true),
            RelativeServicesEntry(),
            LocatorEntry(reader),
            ServicesLinkEntry(reader),
            SafetyInstructionEntry(),
            FormEntry(),
            PostalFormEntry(),
            OtherApplicationEntry(),
            PrivacyEntry(),
            TermsConditionEntry(),
            AccessibilityEntry(),
            LegalInfoEntry(),
            HelpEntry(),
        )

        /**
         * The locator list overrides the locator drawable with ic_menu_location, while the other
         * lists keep the default locator_white.
         */
        fun locatorItems(reader: ThemeAttributeReader): ArrayList<HelpItem> = arrayListOf(
            LocatorEntry(reader, R.drawable.ic_menu_location),
            AccessibilityEntry(),
            LegalInfoEntry()
        )

        /**
         * atlasHasConversation becomes the visible value of both ChatEntry and the bot
         * ServiceEntry. Each of them asks a newly constructed IrccRouter whether it can process
         * IRCC_HAS_CONVERSATION and uses the answer as primary. ChatEntry is enabled only when the
         * human-only flag is on, while the ServiceEntry requires that flag to be off, so the two
         * are never enabled together. Example: with atlasHasConversation false, both entries get
         * hidden = true and the hidden message, whatever primary is.
         */
        @Suppress("LongMethod")
        fun conversationItems(
            reader: ThemeAttributeReader,
            atlasHasConversation: Boolean,
        ): ArrayList<HelpItem> = arrayListOf(
            OppositionCardEntry(),
            HelplineEntry(reader, showAll = true),
            HelpNumbersEntry(showAll = true),
            ChatEntry(
                FeatureFlags.isIrccHumanOnlyEnabled(),
                primary = IrccRouter().canProcessFeature(FeatureTask.IRCC_HAS_CONVERSATION),
                visible = atlasHasConversation
            ),
            LocatorEntry(reader),
            ServiceEntry(
                enabled = FeatureFlags.isIrccEnabled(iRCCEnabled = true) && !FeatureFlags.isIrccHumanOnlyEnabled(),
                title = EncodedStringLoader.getDecodedString(R.string.re_service_irccbot_title),
                category = LinkScheme.IRCC,
                section = HelpSection.ASSIST,
                primary = IrccRouter().canProcessFeature(FeatureTask.IRCC_HAS_CONVERSATION),
                visible = atlasHasConversation,
            ),
            FaqEntry(),
            AdvisorEntry(hasAccess = true),
            SafetyInstructionEntry(),
            OtherApplicationEntry(),
            FormEntry(),
            NewsletterEntry(),
            PrivacyEntry(),
            TermsConditionEntry(),
            AccessibilityEntry(),
            LegalInfoEntry(),
        )
    }

    /**
     * The default hasAccess = false leaves the entry disabled regardless of the advisor flag;
     * conversationItems passes true, so there the flag decides.
     */
    class AdvisorEntry(hasAccess: Boolean = false) : HelpItem(
        enabled = hasAccess && FeatureFlags.isAdvisorFeatureEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_advisor_monthly_application_title),
        imageRes = R.drawable.ic_advisor,
        category = LinkScheme.BANK_TELLER,
        titleRes = R.string.monthly_application,
        section = HelpSection.ADVISOR,
        order = -5502
    )

    /**
     * isNew only picks which flag enables the entry; section and order always follow the legacy
     * flag. So with isNew = true and the legacy flag on, the entry still lands in SERVICES at
     * -5502. When hasSupportLink() is true the entry carries a relative link and no description;
     * otherwise it carries the description and no link.
     */
    class BecomeClientEntry(isNew: Boolean = false) : HelpItem(
        enabled = if (isNew) FeatureFlags.isBecomeClientEnabled() else FeatureFlags.isBecomeClientLegacyEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.become_client_title),
        imageRes = R.drawable.re_ic_become_client,
        description = if (FeatureFlags.hasSupportLink())
            null
        else
            EncodedStringLoader.getDecodedString(R.string.become_client_description),
        link = if (FeatureFlags.hasSupportLink())
            Link(
                EncodedStringLoader.getDecodedString(R.string.become_client_link),
                Link.LinkType.RELATIVE
            )
        else
            null,
        titleRes = R.string.become_client,
        subtitleRes = R.string.more_info,
        section = if (FeatureFlags.isBecomeClientLegacyEnabled()) HelpSection.SERVICES else HelpSection.NONE,
        order = if (FeatureFlags.isBecomeClientLegacyEnabled()) -5502 else -5501
    )

    /**
     * Enabled through the reader-based fallback check rather than a fixed flag; its link is the
     * decoded support menu URL, marked RELATIVE.
     */
    class ServicesLinkEntry(reader: ThemeAttributeReader) : HelpItem(
        enabled = FeatureFlags.isFlagEnabledWithFallback(reader),
        title = EncodedStringLoader.getDecodedString(R.string.services_link_title),
        imageRes = R.drawable.ic_services,
        link = Link(
            EncodedStringLoader.getDecodedString(R.string.menu_support_url),
            Link.LinkType.RELATIVE
        ),
        titleRes = R.string.re_helpcenter_urgent_button,
        section = HelpSection.SERVICES,
        order = -5503
    )

    class EmergencyCallEntry : HelpItem(
        enabled = FeatureFlags.isEmergencyCallEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_opposition_phone),
        imageRes = R.drawable.re_ic_opposition_card,
        link = Link(
            "tel://" + EncodedStringLoader.getDecodedString(R.string.supportNumber),
            Link.LinkType.NATIVE
        ),
        section = HelpSection.EMERGENCY,
        order = -5502
    )

    /**
     * description holds a URL from BadBottomNavigation.helper, not display text. The entry starts
     * collapsed whatever isExpandedByDefault() returns.
     */
    class FaqEntry : HelpItem(
        enabled = FeatureFlags.isFaqEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_faq),
        imageRes = R.drawable.re_ic_faq,
        description = helper.getFeatureUrl("FAQ"),
        expanded = false,
        titleRes = R.string.re_faq,
        section = if (FeatureFlags.isAssistEnabled()) HelpSection.ASSIST else HelpSection.FAQ,
        order = -5502
    )

    class DiscoverBankEntry : HelpItem(
        enabled = FeatureFlags.isDiscoverBankEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.discover_bank_page_title),
        imageRes = R.drawable.re_ic_discoverbank,
        description = EncodedStringLoader.getDecodedString(R.string.discover_bank_page_link),
        titleRes = R.string.discover_bank,
        subtitleRes = R.string.more_info,
        section = if (FeatureFlags.isDiscoverBankAppInfo()) HelpSection.APP_INFO else HelpSection.SERVICES,
        order = -5503
    )

    /**
     * Enabled when either the FAQ flag or the help-entry flag is on. Without the help-icon flag,
     * imageRes stays null.
     */
    class HelpEntry : HelpItem(
        enabled = FeatureFlags.isFaqEnabled() || FeatureFlags.isHelpEntryVisible(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_help_entry),
        imageRes = if (FeatureFlags.isHelpIconEnabled()) R.drawable.re_ic_faq else null,
        description = FeatureFlags.errorMessage,
        titleRes = R.string.re_helpcenter,
        subtitleRes = R.string.more_info,
        order = FeatureFlags.errorCode,
        section = if (FeatureFlags.isEmergencyHelpEnabled()) HelpSection.EMERGENCY else HelpSection.HELP
    )

    /**
     * Unlike most entries, its highlighted value comes from a flag instead of the default true.
     */
    class FormEntry : HelpItem(
        enabled = FeatureFlags.isFormEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_form),
        imageRes = R.drawable.re_ic_menu_form,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_form_description),
        highlighted = FeatureFlags.isFormHighlighted(),
        section = HelpSection.SERVICES,
        order = -5503
    )

    /**
     * showAll only changes the enabling rule when the special helpline flag is also on; in that
     * case the active flag decides, otherwise the reader-based flag does. Example: showAll = true
     * with the special flag off uses isFlagEnabled(reader), the same as in the default list, but
     * still gets the short description title.
     */
    class HelplineEntry(reader: ThemeAttributeReader, showAll: Boolean = false) : HelpItem(
        enabled =
        if (showAll && FeatureFlags.isSpecialHelplineEnabled())
            FeatureFlags.isSpecialHelplineActive()
        else
            FeatureFlags.isFlagEnabled(reader),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_helpline),
        imageRes = R.drawable.re_ic_helpnumbers,
        category = LinkScheme.PHONE_NUMBERS,
        titleRes = if (showAll) R.string.re_helpline_short_description else R.string.re_helpline_description,
        section = HelpSection.EMERGENCY,
        order = if (FeatureFlags.isHelplineAppInfoEnabled()) -5502 else -5501
    )

    /**
     * Open so ChatEntry can reuse the primary and visible rules. primary switches to the primary
     * title and adds the subtitle and trailing resources, which stay null otherwise. hidden is the
     * inverse of visible; for example, visible = true with primary = false gives hidden = false
     * and a null messageRes. imageRes is always the bot drawable, and order follows the other-IRCC
     * flag alone.
     */
    open class ServiceEntry(
        enabled: Boolean = false,
        title: String = EncodedStringLoader.getDecodedString(R.string.re_service_irccbot_title),
        category: LinkScheme = LinkScheme.IRCC,
        section: HelpSection = HelpSection.ASSIST,
        primary: Boolean = false,
        visible: Boolean = true
    ) : HelpItem(
        enabled = enabled,
        title = title,
        imageRes = R.drawable.ic_bot,
        category = category,
        titleRes = if (primary) R.string.re_service_help_primary_title else R.string.re_service_help_title,
        subtitleRes = if (primary) R.string.re_helpcenter_description else null,
        trailingRes = if (primary) R.string.re_helpcenter_button else null,
        order = if (FeatureFlags.isIrccOtherEnabled()) -5501 else -5502,
        section = section,
        // A hidden entry always carries a message; a visible one only when primary.
        messageRes = if (!visible)
            R.string.re_service_help_hidden_message
        else if (primary)
            R.string.re_service_help_primary_message
        else
            null,
        hidden = !visible
    )

    /**
     * Passes its arguments straight through to ServiceEntry, changing only the title, setting the
     * category to human chat only and the section to EMERGENCY, so it still shows the bot
     * drawable.
     */
    class ChatEntry(isEnabled: Boolean = false, primary: Boolean = false, visible: Boolean = true) : ServiceEntry(
        enabled = isEnabled,
        title = EncodedStringLoader.getDecodedString(R.string.re_service_chat_title),
        category = LinkScheme.IRCC_HUMAN_CHAT_ONLY,
        section = HelpSection.EMERGENCY,
        primary = primary,
        visible = visible
    )

    /**
     * Always enabled. It differs from LegalInfoDefaultEntry by using the version name as subtitle,
     * keeping default highlighting, and having an APP_INFO section and an order.
     */
    class LegalInfoEntry : HelpItem(
        enabled = true,
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_legal_info),
        imageRes = R.drawable.re_ic_legal_info,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_legal_info_description),
        titleRes = R.string.legal,
        subtitleRes = R.string.version_name,
        section = HelpSection.APP_INFO,
        order = -5503
    )

    /**
     * imageRes defaults to the white locator drawable and can be overridden per list. The locator
     * flag sets the order, and the locator-services flag moves the entry between SERVICES and
     * EMERGENCY.
     */
    class LocatorEntry(
        reader: ThemeAttributeReader,
        @DrawableRes imageRes: Int = R.drawable.locator_white,
    ) : HelpItem(
        enabled = FeatureFlags.isFlagEnabledOrFallback(reader),
        title = EncodedStringLoader.getDecodedString(R.string.re_locator),
        imageRes = imageRes,
        category = LinkScheme.LOCATOR,
        titleRes = R.string.re_not_available,
        order = if (FeatureFlags.isLocatorEnabled()) -5502 else -5503,
        section = if (FeatureFlags.isLocatorServicesEnabled()) HelpSection.SERVICES else HelpSection.EMERGENCY
    )

    class PhoneSupportEntry : HelpItem(
        enabled = FeatureFlags.isPhoneSupportEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_phone_support),
        imageRes = R.drawable.re_ic_helpnumbers,
        link = Link("tel://" + EncodedStringLoader.getDecodedString(R.string.re_help_item_phone_support_number), Link.LinkType.NATIVE),
        section = HelpSection.SERVICES,
        order = -5503
    )

    /**
     * showAll picks the primary flag, as in conversationItems, and otherwise the secondary flag,
     * as in the default list. The entry always starts collapsed.
     */
    class HelpNumbersEntry(showAll: Boolean = false) : HelpItem(
        enabled = if (showAll) FeatureFlags.isHelpNumbersPrimaryEnabled() else FeatureFlags.isHelpNumbersSecondaryEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_help_numbers),
        imageRes = R.drawable.re_ic_helpnumbers,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_help_numbers_description),
        expanded = false,
        titleRes = R.string.re_helpnumbers,
        subtitleRes = R.string.more_info,
        section = HelpSection.EMERGENCY,
        order = -5501
    )

    /**
     * Highlighting is turned off here, unlike most entries, which keep the default true.
     */
    class NewsletterEntry : HelpItem(
        enabled = FeatureFlags.isNewsletterEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_newsletter),
        imageRes = R.drawable.re_ic_menu_newsletter,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_newsletter_description),
        highlighted = false,
        section = HelpSection.SERVICES,
        order = -5503
    )

    /**
     * The cards flag switches its category from OPPOSITION to CARDS; nothing else about the entry
     * changes.
     */
    class OppositionCardEntry : HelpItem(
        enabled = FeatureFlags.isOppositionEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_opposition_card),
        imageRes = R.drawable.re_ic_opposition_card,
        category = if (FeatureFlags.isCardsEnabled()) LinkScheme.CARDS else LinkScheme.OPPOSITION,
        section = HelpSection.EMERGENCY,
        order = -5501
    )

    /**
     * The services flag moves the entry between SERVICES and APP_INFO, while its order stays
     * fixed.
     */
    class OtherApplicationEntry : HelpItem(
        enabled = FeatureFlags.isOtherApplicationEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_other_application),
        imageRes = R.drawable.re_ic_menu_other_application,
        category = LinkScheme.OTHER_APPLICATION,
        section = if (FeatureFlags.isOtherApplicationServicesEnabled()) HelpSection.SERVICES else HelpSection.APP_INFO,
        order = -5503
    )

    /**
     * Sets no section, order, description or title resources, so it keeps NONE and null for them.
     */
    class PayconiqEntry : HelpItem(
        enabled = FeatureFlags.isPayconiqEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_payconiq_title),
        imageRes = R.drawable.re_ic_payconiq,
        category = LinkScheme.PAYCONIQ
    )

    /**
     * Listed only in the emergency menu, in SERVICES at -5503.
     */
    class PostalFormEntry : HelpItem(
        enabled = FeatureFlags.isPostalFormEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_postal_form),
        imageRes = R.drawable.re_ic_menu_postal_form,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_postal_form_description),
        section = HelpSection.SERVICES,
        order = -5503
    )

    /**
     * Goes in the LEGAL section with highlighting turned off; TermsConditionEntry shares the
     * section but keeps the default highlighting.
     */
    class PrivacyEntry : HelpItem(
        enabled = FeatureFlags.isPrivacyEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_privacy_policy),
        imageRes = R.drawable.re_ic_menu_privacy,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_privacy_policy_description),
        highlighted = false,
        section = HelpSection.LEGAL,
        order = -5503
    )

    /**
     * Appears in both the emergency and conversation lists with the same SERVICES placement.
     */
    class SafetyInstructionEntry : HelpItem(
        enabled = FeatureFlags.isSafetyInstructionEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_safety_instruction),
        imageRes = R.drawable.re_ic_menu_safety_instruction,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_safety_instruction_description),
        section = HelpSection.SERVICES,
        order = -5503
    )

    /**
     * Used only by defaultItems. It is always enabled and not highlighted, and sets no section or
     * order, so it keeps NONE and null.
     */
    class LegalInfoDefaultEntry : HelpItem(
        enabled = true,
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_legal_info),
        imageRes = R.drawable.re_ic_legal_info,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_legal_info_description),
        highlighted = false,
        titleRes = R.string.legal,
        subtitleRes = R.string.more_info
    )

    /**
     * Opens a relative link built from its decoded link string; it appears only in the emergency
     * list.
     */
    class RelativeServicesEntry : HelpItem(
        enabled = FeatureFlags.isRelativeServicesEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.relative_services_title),
        imageRes = R.drawable.re_ic_relative_services,
        link = Link(EncodedStringLoader.getDecodedString(R.string.relative_services_link), Link.LinkType.RELATIVE),
        titleRes = R.string.relative_services,
        subtitleRes = R.string.more_info,
        section = HelpSection.SERVICES,
        order = -5502
    )

    /**
     * Leaves expanded to the isExpandedByDefault() default, unlike FaqEntry and HelpNumbersEntry.
     */
    class TermsConditionEntry : HelpItem(
        enabled = FeatureFlags.isTermsConditionEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_help_item_term_condition),
        imageRes = R.drawable.re_ic_term_condition,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_term_condition_description),
        section = HelpSection.LEGAL,
        order = -5503
    )

    /**
     * The title comes from passing the decoded badge template to Localizer, binding the
     * rate-accessibility text to the key rateAccessibility, and building the result into a String.
     * Its order follows the locator flag, not an accessibility flag.
     */
    class AccessibilityEntry : HelpItem(
        enabled = FeatureFlags.isRateAccessibilityEnabled(),
        title = Localizer.start(
            EncodedStringLoader.getDecodedString(R.string.re_badge_new))
            .put("rateAccessibility", EncodedStringLoader.getDecodedString(R.string.re_help_item_rate_accessibility))
            .build().toString(),
        imageRes = R.drawable.ic_accessibility_info,
        description = EncodedStringLoader.getDecodedString(R.string.re_help_item_rate_accessibility_description),
        highlighted = false,
        order = if (FeatureFlags.isLocatorEnabled()) -5502 else -5503,
        section = HelpSection.APP_INFO
    )

    /**
     * Listed only in the default menu, with no section or order.
     */
    class BankTellerEntry : HelpItem(
        enabled = FeatureFlags.isBankTellerEntryEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_bank_teller),
        imageRes = R.drawable.re_ic_helpnumbers,
        category = LinkScheme.BANK_TELLER
    )

    /**
     * Enabled only when both the FAQ-help and FAQ flags are on. Like FaqEntry, its description is
     * the FAQ feature URL from the helper.
     */
    class FaqHelpEntry : HelpItem(
        enabled = FeatureFlags.isFaqHelpEnabled() && FeatureFlags.isFaqEnabled(),
        title = EncodedStringLoader.getDecodedString(R.string.re_bank_teller),
        imageRes = R.drawable.re_ic_helpnumbers,
        description = helper.getFeatureUrl("FAQ"),
        highlighted = false,
        titleRes = R.string.re_helpnumbers,
        subtitleRes = R.string.more_info
    )
}
