/*
 * Builds two rows of advisor contact buttons and picks which buttons appear from feature flags and
 * from data loaded through StreamCache. After the view exists, addContactButtons does one of two
 * things: it requests a single contact stream, whose ContactLoadCallback later calls
 * refreshButtons with the loaded data, or it calls refreshButtons at once with default arguments.
 * refreshButtons clears the rows and adds each enabled button through addButton2. It may also
 * request an availability stream, whose EscalationCallback adds the escalation buttons and
 * second-row placeholders later. The companion object holds the click handlers, which take the
 * fragment as an argument.
 */
package app.ui

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import java.nio.charset.StandardCharsets
import kotlin.jvm.internal.Ref

class AdvisorContactsFragment : DetailFragment() {
    override val layoutId: Int = R.layout.re_element_contacts_buttons_layout
    /**
     * Both holders are looked up in createView. Buttons fill this row up to three children, and
     * later ones go into secondRowHolder.
     */
    private var firstRowHolder: LinearLayout? =          null
    private var secondRowHolder: LinearLayout? =          null
    /**
     * The callback is built on first access and then reused, so every stream request from this
     * fragment reports to the same ContactLoadCallback.
     */
    private val shimmerLazy: Lazy<ContactLoadCallback> =          lazy() {
        val action = PageFragmentAction(this, R.layout.re_fragment_advisor_contacts_shimmer)
        ContactLoadCallback(this, action)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after createView, so both row holders and the view are set when the no-stream
        // branch calls refreshButtons.
        addContactButtons()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        firstRowHolder = view.findViewById(R.id.first_row_button_holder)
        secondRowHolder = view.findViewById(R.id.second_row_button_holder)
        return view
    }

    private fun addContactButtons(){
        val streams = SupportStreams()
        // The first enabled flag in this order picks the stream. ContactLoadCallback.handleCommand
        // tests the flags in the same order to cast the response, so the two chains must stay in
        // step, or the cast throws ClassCastException.
        if (FeatureFlags.isWebCallbackEnabled()) {
            StreamCache.requestStream(streams.contactPhoneStream, shimmerFragment)
        } else if (FeatureFlags.isLegacyCallbackEnabled()) {
            StreamCache.requestStream(streams.contactsStream, shimmerFragment)
        } else if (FeatureFlags.isAdvisorInfoEnabled()) {
            StreamCache.requestStream(streams.advisorInfoStream(true), shimmerFragment)
        } else {
            refreshButtons()
        }
    }

    private val shimmerFragment: ContactLoadCallback
        get() = shimmerLazy.value

    /**
     * The chat button goes through the base class's addElement and not through addButton2, so the
     * three-per-row rule does not apply to it.
     */
    fun addChatButton(){
        addElement(
            InfoItem(
                this.getString(R.string.re_contact_chat),
                ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_chat),
                ContextCompat.getColor(requireContext(), R.color.brand_primary)))
    }

    /**
     * Whether the first row is full is decided from its child count when this method is called,
     * not when the view is finally added. For example, with three children already in row one, the
     * next button goes to row two.
     */
    private fun <T: ListItem3> addButton2(button: T){
        BundleHelper.letBoth(firstRowHolder, secondRowHolder) { row1, row2 ->
            val holder = if(row1.childCount >= 3) row2 else row1
            // Inflating and adding the view waits until the fragment is ready, because the
            // inflater comes from the holder's context.
            FragmentHelper.runWhenReady(this) {
                val inflater = LayoutInflater.from(holder.context)
                val view = button.createView(inflater, holder)
                holder.addView(view)
            }
        }
    }

    internal fun addSecondRowPlaceholders(){
        secondRowHolder?.let{ holder ->
            val childCount = holder.childCount
            // A second row with 0 children, or with 3 or more, is left alone. With 1 child, two
            // invisible copies are added, so the visible buttons keep the same width and spacing
            // as a full row.
            if(childCount > 0 && childCount < 3) {
                val action = View.OnClickListener { handleNoOp(it) }
                val button = AdvisorButtonItem(
                    "",
                    R.drawable.re_ic_callback,
                    action = action,
                    context = context)

                FragmentHelper.runWhenReady(this) {
                    // The child count is read again inside the deferred block, so views added
                    // between the check and this run reduce the number of placeholders.
                    repeat(3 - holder.childCount) {
                        val inflater = LayoutInflater.from(holder.context)
                        val view = button.createView(inflater, holder)
                        // INVISIBLE keeps the view's space in the layout, unlike GONE. The button
                        // has an empty label and a click handler that does nothing.
                        view.visibility = View.INVISIBLE
                        holder.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Despite its name, this method logs the contact step and then dials. The analytics label
     * carries the real number only when the default phone is in use. Otherwise it carries the
     * analytics_no_value string.
     */
    private fun addPhoneButton(phoneNumber: String){
        val eventValue = if (!FeatureFlags.isUsingDefaultPhone()) {
            getFragmentString(R.string.analytics_no_value)
        } else {
            phoneNumber
        }

        AnalyticsTracker.trackEvent(
            mainId = getFragmentString(R.string.event_category_contact_step_4),
            actionId = getFragmentString(R.string.event_name_contact_step_4_1),
            labelId = eventValue,
        )

        IntentHelper.dialPhone(context, phoneNumber)
    }

    /**
     * Web chat alone is enough. Without it, three things are all required: appointments must be
     * off, the web callback flag passed in as isLinkVisible must be true, and the navigation
     * helper must report the ADVISOR_BE_CALLED_BACK feature.
     */
    private fun isEscalationShown(isLinkVisible: Boolean): Boolean{
        return FeatureFlags.isWebChatEnabled() ||
            (!FeatureFlags.isAppointmentsEnabled() &&
                isLinkVisible &&
                BadBottomNavigation.helper.hasFeature("ADVISOR_BE_CALLED_BACK")
                    )
    }

    internal fun addEscalationOptions(showDialog: Boolean, doShimmer: Boolean, isEscalated: Boolean = false){
        // The ref is shared with the click lambda. escalationClick sets its element on every click
        // before IrccRouter reads it, so the value chosen here is replaced at click time.
        val linkScheme = Ref.ObjectRef<LinkScheme>()
        linkScheme.element = LinkScheme.IRCC
        // showDialog selects the chat label. Otherwise the IRCC contact label is used.
        val name = if( showDialog){
            linkScheme.element = LinkScheme.IRCC_HUMAN_CHAT_ONLY
            R.string.re_causes_chat
        } else {
            R.string.re_contact_irrcc
        }
        val action = View.OnClickListener { escalationClick(showDialog, linkScheme, isEscalated, this, it) }


        val button = AdvisorButtonItem(
            getString(name),
            R.drawable.re_ic_ircc,
            action = action, useIcon = doShimmer, context = context)
        // doShimmer is passed on as useIcon, so the caller's flag decides whether this button
        // draws its icon.
        addButton2(button)
    }
    /**
     * This is called in three cases: with loaded data by ContactLoadCallback, with defaults on a
     * load error, or directly when no contact stream is enabled. Each call starts from cleared
     * rows, so repeated calls do not duplicate buttons.
     */
    internal fun refreshButtons(
        responseCount: Int? = null,
        branchContact: BranchContact? = null,
        webCallbackStatus: Boolean = false,
        contactInfo: PhoneInfo? = null,
    ) {
        removeAllElements()
        //Inflate lisa method
        view?.findViewById<LinearLayout>(R.id.lisa_holder)?.let {
            it.addInflatedView(
                HeaderItem(getString(R.string.advisor_lisa_header))
            )
        }
        val  religionEnabled = FeatureFlags.isIrccEnabled(true) || FeatureFlags.isIrccHumanOnlyEnabled()
        // The escalation buttons arrive asynchronously through EscalationCallback. It adds the
        // second-row placeholders after its buttons, which is why the last step here skips them in
        // this branch.
        if(religionEnabled) {

            // Human-only takes precedence over the add-human flag. If neither is set, plain IRCC
            // availability is requested.
            val trueFalseStream = if (FeatureFlags.isIrccHumanOnlyEnabled()) {
                AvailabilityState.HUMAN_CHAT_AVAILABLE
            } else if (FeatureFlags.isIrccAddHumanEnabled()) {
                AvailabilityState.IRCC_AND_HUMAN_CHAT_AVAILABLE
            } else {
                AvailabilityState.IRCC_AVAILABLE
            }

            val isAvailabilityStream =
                AvailabilityRepository().getAvailabilityStream(trueFalseStream)
            // If the repository returns no stream, nothing is requested and no escalation buttons
            // appear.
            isAvailabilityStream?.let { stream ->

                StreamCache.requestStream(
                    stream,
                    EscalationCallback(
                        this,
                        CallbackDialogSpec(this),
                        childDialogStrategy = ChildFragmentStrategy(this),
                    )
                )
            }
        }

        if (FeatureFlags.isChatButtonEnabled() && FeatureFlags.isFaqEnabled()) {
            addButton2(
                AdvisorButtonItem(
                    requireContext().getString(R.string.re_contact_faq),
                    R.drawable.ic_list_help,
                    action = View.OnClickListener { openFaq(this, it) },
                    context = context
                )
            )
        }

        // The legacy callback button shows responseCount as its badge and uses 0 when no count was
        // loaded. The contact-center button is considered only when the legacy flag is off.
        if (FeatureFlags.isLegacyCallbackEnabled()) {
            addButton2(
                AdvisorButtonItem(
                    requireContext().getString(R.string.re_contact_response),
                    R.drawable.re_ic_callback,
                    responseCount ?: 0,
                    View.OnClickListener { openUnreadFeature(this, it) },
                    context = context
                )
            )
        } else if (isEscalationShown(webCallbackStatus)) {
            addButton2(AdvisorButtonItem(
                getString(R.string.re_contact_center),
                R.drawable.re_spica_start_a_chat,
                action = View.OnClickListener { openWebOrCallback(this, it) },
                context = context))
        }

        // The phone button needs loaded contact info with a number, so it never appears after an
        // error or when no stream was requested.
        if (FeatureFlags.isPhoneButtonEnabled() && contactInfo?.phoneNumber != null) {
            val phoneButton = AdvisorButtonItem(
                getString(R.string.re_contact_phone),
                R.drawable.ic_phone,
                action = View.OnClickListener { dialPhoneNumber(contactInfo, this, it) },
                context = context
            )

            addButton2(phoneButton)
        }

        if (FeatureFlags.isEmailButtonEnabled()) {
            addButton2(
                AdvisorButtonItem(
                    requireContext().getString(R.string.re_contact_email),
                    R.drawable.re_ic_email,
                    action = View.OnClickListener { openPhoneNumbers(this, it) },
                    context = context
                )
            )
        }

        val messageEnabled = !FeatureFlags.isMessagingDisabled()
        // Messaging must not be disabled, and either the secure messaging flag or a branch status
        // of exactly "MSGOK" must hold. For example, "MSGOK" without the SECURED_MESSAGING
        // permission, with the backup flag on and with secure messaging off, adds no button.
        val messageOverride = FeatureFlags.isSecureMessagingEnabled() || branchContact?.msgStatus == "MSGOK"
        if(messageEnabled && messageOverride) {
            if(FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING)) {
                addMessageButton(branchContact)
            } else if (!FeatureFlags.isFlagEnabledWithBackup(
                    FeatureFlags.messagingBackupFlag(),
                ) && branchContact?.branchEmail != null
            ) {
                addMessageButton(branchContact)
            } else if(FeatureFlags.isSecureMessagingEnabled()){
                addMessageButton(branchContact)
            }
        }

        if (FeatureFlags.isAppointmentsEnabled()) {
            addButton2(
                AdvisorButtonItem(
                    requireContext().getString(R.string.re_contact_schedule),
                    R.drawable.ic_calendar,
                    action = View.OnClickListener { openAppointments(this, it) },
                    context = context
                )
            )
        }

        // A holder that is still null makes its comparison false, so the rows are then treated as
        // not empty.
        val emptyView = firstRowHolder?.childCount == 0 && secondRowHolder?.childCount == 0
        if(emptyView){
            removeAllElements()
        }

        // Placeholders are added only when no escalation stream was requested here. Otherwise
        // EscalationCallback adds them after its own buttons.
        if(!religionEnabled){
            addSecondRowPlaceholders()
        }
    }

    /**
     * This also clears the LISA holder that refreshButtons fills, before the base class clears its
     * own elements.
     */
    override fun removeAllElements() {
        view?.findViewById<LinearLayout>(R.id.lisa_holder)?.removeAllViews()
        super.removeAllElements()
    }

    private fun addMessageButton(branchContact: BranchContact?){
        addButton2(
            AdvisorButtonItem(
                getString(R.string.re_contact_message),
                R.drawable.re_ic_message,
                action = View.OnClickListener { openMessage(this, branchContact, it) },
                context = context
            )
        )
    }

    /**
     * Despite its name, this method only reports interaction ids to analytics and shows no dialog.
     * Each id left null falls back to a fixed link-related analytics string.
     */
    private fun showAlertDialog(closedByResId: Int? = null, titleId: Int, detailId: Int, actionId: Int? = null, closeActionId: Int? = null, closeLabelId: Int? = null){
        AnalyticsTracker.trackInteractionIds(
            closedByResId ?: R.string.analytics_closed_by_link,
            titleId,
            detailId,
            actionId ?: R.string.analytics_action_label_link,
            closeActionId ?: R.string.analytics_close_label_link,
            closeLabelId ?: R.string.analytics_close_action_link)
    }

    companion object Handlers {
        private fun handleNoOp(view: View) {}

        /**
         * The FAQ address comes from the navigation helper's "FAQ" feature URL and opens in the
         * in-app web view.
         */
        private fun openFaq(fragment: AdvisorContactsFragment, view: View) {
            fragment.startActivity(
                WebViewActivity.WebIntentFactory.createIntent(
                    fragment.context,
                    url = BadBottomNavigation.helper.getFeatureUrl("FAQ"),
                    title = fragment.getString(R.string.faq_screen_title)))
        }

        private fun openUnreadFeature(fragment: AdvisorContactsFragment, view: View) {
            fragment.startActivity(
                UnreadCountProvider().getFeatureIntent())
        }

        /**
         * The flag is checked again at click time. When web chat is on, the chat route is appended
         * to the API root URL. When it is off, the callback screen opens instead.
         */
        private fun openWebOrCallback(fragment: AdvisorContactsFragment, view: View) {
            if (FeatureFlags.isWebChatEnabled()) {
                fragment.startActivity(
                    WebActivity.createIntent(
                        StringResources.instance,
                        fragment.getString(R.string.re_contact_center),
                        ApiHostProvider.getRootUrl() + fragment.getString(R.string.advisor_chat_route)
                    ))
            } else {
                fragment.startActivity(CallbackScreen.Launcher.createIntent(fragment.context))
            }
        }

        private fun dialPhoneNumber(
            contactInfo: PhoneInfo,
            fragment: AdvisorContactsFragment,
            unused: View,
        ) {
            // Nothing happens if the number has become null since the button was created.
            contactInfo.phoneNumber?.let { phoneNumber ->
                fragment.addPhoneButton(phoneNumber)
            }
        }

        private fun openAppointments(fragment: AdvisorContactsFragment, view: View) {
            fragment.showAlertDialog(titleId =  R.string.analytics_event_action_schedule, detailId =  R.string.analytics_interaction_id_schedule)
            // The appointment page is reached through LoadingActivity, with a fixed page name and
            // a "page" parameter in the map.
            fragment.startActivity(
                LoadingActivity.createIntentWithMap(
                    fragment.requireContext(),
                    "RVSD_RDVWEBSPID.aspx",
                    hashMapOf<String, Any>(
                        "page" to "ADVISOR_VIEW_APPOINTMENT"
                    ),
                    title = null,
                ))
        }

        private fun openPhoneNumbers(fragment: AdvisorContactsFragment, view: View) {
            LinkScheme.buildIntent(fragment.requireContext(), Link(LinkScheme.PHONE_NUMBERS.scheme, Link.LinkType.NATIVE))?.let(fragment::startActivity)
        }

        // Decodes a Base64 string whose bytes are stored reversed and XOR-masked
        private fun decodeString(s: String, os: Array<Any?>) {
            // Base64.decode throws IllegalArgumentException when the input is not valid Base64.
            val bytes = Base64.decode(s, Base64.DEFAULT)
            val newBytes = ByteArray(bytes.size)
            for(i in bytes.indices) {
                // Output byte i comes from input byte size-1-i, XORed with xorKey. For example,
                // with three bytes, output 0 comes from input 2 and output 2 comes from input 0.
                newBytes[i] = (bytes[bytes.size - i - 1].toInt() xor xorKey.toInt()).toByte()
            }
            // The result is returned through the first slot of the caller's array, not as a return
            // value.
            os[0] = String(newBytes, StandardCharsets.UTF_8)
        }

        private fun openMessage(fragment: AdvisorContactsFragment, branchContact: BranchContact?, view: View) {
            fragment.showAlertDialog(titleId =  R.string.analytics_event_action_message, detailId =  R.string.analytics_interaction_id_message)
            // When secure messaging is off, two routes are tried in order. With the
            // SECURED_MESSAGING permission, the mail router opens a new message. Without it, an
            // email goes to the branch address if one exists, and otherwise the click does
            // nothing.
            if (!FeatureFlags.isSecureMessagingEnabled()) {
                if(FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING)) {
                    MailNavigationRouter().startFeature(LinkScheme.NEW_MESSAGE)
                } else if (branchContact?.branchEmail != null) {
                    IntentHelper.sendEmail(fragment.context, branchContact.branchEmail, null, null)
                }
            } else {
                val defaultId = if(SessionManager.isAuthenticated()) R.string.advisor_message_authenticated_route else R.string.advisor_message_route
                // Only authenticated users get an override path. When the user is not
                // authenticated, intern stays null and the default route is always used.
                val overrideId: Int? = if(SessionManager.isAuthenticated()) R.string.advisor_message_inquiry_webform_path else null
                var intern2 = fragment.requireContext().getString(defaultId)
                // Route strings with the three-character prefix are decoded after the prefix is
                // stripped. All other strings are used as they are.
                if (intern2.startsWith("%-\"")) {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(intern2.substring(3), decoded)
                    intern2 = (decoded[0] as String).intern()
                }
                var intern = overrideId?.let { fragment.requireContext().getString(it) }
                if (intern != null && intern.startsWith("%-\"")) {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(intern.substring(3), decoded)
                    intern = (decoded[0] as String).intern()
                }
                // A missing or blank override opens the default route under the API root URL. Any
                // other override is opened as a full URL without the root prefix.
                if (intern == null || intern.isBlank()) {
                    val rootUrl = ApiHostProvider.getRootUrl()
                    fragment.startActivity(WebActivity.createIntent(fragment.requireContext(), "Envoyer un message", rootUrl + intern2))
                } else {
                    fragment.startActivity(WebViewActivity.WebIntentFactory.createUrlIntent(fragment.requireContext(), url = intern, title = "Envoyer un message"))
                }
            }
        }

        private fun escalationClick(
            should1: Boolean,
            name: Ref.ObjectRef<LinkScheme>,
            isEscalated: Boolean,
            fragment: AdvisorContactsFragment,
            unused: View,
        ) {
            // secondInstance becomes IS_SECOND_INSTANCE. It stays true only when should1 is true and
            // IRCC_HAS_ESCALATED cannot be processed.
            var secondInstance = should1
            // The router is asked about IRCC_HAS_ESCALATED only when should1 is true. When should1
            // is false, the scheme is always IRCC_HUMAN_CHAT_ONLY.
            if (secondInstance && IrccRouter().canProcessFeature(FeatureTask.IRCC_HAS_ESCALATED)) {
                secondInstance = false
                name.element = LinkScheme.IRCC
            } else {
                name.element = LinkScheme.IRCC_HUMAN_CHAT_ONLY
            }
            // Exactly one analytics report is sent. isEscalated takes precedence over an open
            // conversation, and the last branch is the default.
            if (isEscalated) {
                fragment.showAlertDialog( closedByResId = R.string.analytics_interaction_id_message_2, titleId = R.string.analytics_event_action_irrcc, detailId = R.string.analytics_event_action_irrcc,actionId = R.string.m02_ana_continue)
            } else if (IrccRouter().canProcessFeature(FeatureTask.IRCC_HAS_CONVERSATION)) {
                fragment.showAlertDialog( closedByResId = R.string.analytics_irrcc_open_conversation, titleId = R.string.analytics_irrcc_open_conversation_title, detailId = R.string.analytics_irrcc_open_conversation_detail, actionId = R.string.m02_ana_continue )
            } else {
                fragment.showAlertDialog( closedByResId = R.string.analytics_interaction_id_message_2, titleId = R.string.analytics_close_label_1, detailId =  R.string.analytics_close_label_1, actionId =  R.string.m02_ana_continue, closeActionId = R.string.ga3_event_action_step_4, closeLabelId = R.string.analytics_close_action_link)
            }
            // The scheme chosen above and the IS_SECOND_INSTANCE flag are passed to the router in
            // a new Bundle.
            IrccRouter().startFeature(name.element, BundleHelper.putBoolean(Bundle(), "IS_SECOND_INSTANCE", secondInstance))
        }
        /**
         * A single mask byte applied to every decoded byte. It is private to the companion object,
         * so only decodeString uses it.
         */
        private val xorKey: Byte = 0x7F.toByte()
    }
}
