/*
 * Shows a chat conversation as a recycler list and turns taps on its items into chat events, sent
 * messages, links or contact actions. StreamCache delivers results to the inner loaders:
 * ChatLoader stores the session and its chat type, MessageLoader appends single messages, and the
 * listener classes add or remove the writing indicator and switch the input holder on or off.
 * Every item added to the list also passes through messageSubject, so feedback items can be marked
 * selected later. While the session is a customer-relationship chat, startSession keeps a timer
 * running that invalidates the session request, and stopSession and onDestroy release the timer
 * and the requests.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cm_prod.bad.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ChatFragment : RecyclerFragment2() {

    companion object

    private val layoutRes3: Int = R.layout.re_fragment_ircc_chat
    /**
     * Lazy, so the value read on first access is kept; it is false when there is no activity,
     * intent, extras or key at that moment.
     */
    private val isSecondInstance: Boolean by lazy {
        activity?.intent?.extras?.getBoolean("IS_SECOND_INSTANCE") ?: false
    }
    /**
     * Created only on the branch of createView that shows the chat; every other use goes through
     * ?., so calls made before then do nothing.
     */
    private var chatAdapter: ChatInputHolder? = null
    private val chatService = ChatStreamManager()

    /**
     * Main chat request, built on first attach and evicted in onDestroy; its human-only flag is
     * true when the feature flag is on or this is the second instance.
     */
    private val presenter: CachedRequest by lazy {
        chatService.getChatStream(
            SessionConfig(),
            FeatureFlags.isIrccHumanOnlyEnabled() || isSecondInstance,
            isSecondInstance
        )
    }

    /**
     * Message-control request that feeds messageLoader.
     */
    private val secondaryPresenter: CachedRequest by lazy {
        chatService.getMessageControlStream(isSecondInstance)
    }

    /**
     * Latest session delivered to ChatLoader; it stays null until the first success, and
     * startSession, showFilteredMessages and ChatEventListener all read it.
     */
    private var chat: ChatSession? = null

    private val chatLoader: ChatLoader by lazy {
        // The TimeSlotModule callback registers presenter with this loader again.
        ChatLoader(
            TimeSlotModule(this, {
                attachPresenter()
            }), ChatListener()
        )
    }

    private val messageLoader: MessageLoader by lazy {
        MessageLoader(ReloadListener(), ChatEventListener())
    }

    private val infoLoader: InfoLoader by lazy {
        InfoLoader(ChildFragmentStrategy(this))
    }

    private val toastLoader: ToastLoader by lazy {
        ToastLoader(ChildFragmentStrategy(this))
    }

    override fun getLayoutId(): Int = layoutRes3

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view from the superclass is required; a null here throws a NullPointerException.
        val root = super.createView(inflater, container, savedInstanceState)!!
        // Both subscriptions are made before any message is added, because a PublishSubject drops
        // items emitted before subscription and renderMessages emits items below.
        setupMessageStream()
        setupCloseListener()

        // When isSupported returns true, only the opt-in error fragment is shown; no listener is
        // registered and no message is rendered.
        if (chatService.isSupported()) {
            showErrorFragment()
        } else {
            childFragmentManager.findFragmentById(R.id.optin)?.let {
                FragmentHelper.commitChildNow(this, it)
            }
            FragmentHelper.getHostActivity(this)?.let {
                // While chat is still null, the colour of AUTOMATED_CHAT is used; ChatLoader
                // recolours the status bar once a session with a type arrives.
                val backgroundColor = (chat?.chatData?.chatType ?: ChatType.AUTOMATED_CHAT)
                    .resources
                    .backgroundColor

                BundleHelper.setStatusBarColor(it, backgroundColor)
            }

            // The input holder is built around the recycler view, and its view is added into
            // lisa_holder.
            chatAdapter = ChatInputHolder(getRecyclerView(), fragmentManager, isSecondInstance)
            root.findViewById<FrameLayout>(R.id.lisa_holder)
                .addView(
                    chatAdapter?.createView(
                        layoutInflater,
                        root.findViewById(R.id.lisa_holder)
                    )
                )

            StreamCache.addListener(secondaryPresenter, messageLoader)
            attachPresenter()

            // Messages already cached for this instance are put back into the list.
            if (chatService.hasMessages(isSecondInstance)) {
                renderMessages()
            }
        }

        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page and function strings depend on isSecondInstance; the same three values go to
        // the tracker and into the saved analytics map.
        val page = if (isSecondInstance) {
            EncodedStringLoader.getDecodedString(R.string.page_tracker_suiviconseillerchat)
        } else {
            EncodedStringLoader.getDecodedString(R.string.page_tracker_suiviconseillerchat_1)
        }
        val domain = EncodedStringLoader.getDecodedString(R.string.domaine_fonctionnel_conseiller)
        val func = EncodedStringLoader.getDecodedString(
            if (isSecondInstance) {
                R.string.fonction_suiviconseillerchat
            } else {
                R.string.fonction_conseiller1
            }
        )

        AnalyticsTracker.trackPage(page, domain, func)
        AnalyticsStore2.saveAnalytics(
            hashMapOf(
                "page" to page,
                "domaine_fonctionnel" to domain,
                "fonction" to func
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Session polling runs only between onResume and onStop.
        startSession()
    }

    override fun onStop() {
        super.onStop()
        stopSession()
    }

    private fun startSession() {
        // Nothing happens when chat or its chat type is null, and only the customer-relationship
        // type creates a fetcher request.
        chat?.let {
            it.chatData.chatType ?: return@let

            if (it.chatData.chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
                sessionController =
                    ChatStreamManager().getCustomerRelationshipFetcherStream(isSecondInstance)
                sessionController?.let {
                    StreamCache.addListener(it)
                }
                // While the chat is shown, the bank's new answers are fetched again every 2 s.
                fetchTimer?.dispose()
                // Each tick, on the main dispatcher, publishes an INVALIDATED state for the
                // fetcher's request only.
                fetchTimer = Observable.interval(2, TimeUnit.SECONDS).observeOn(AppSchedulers.mainDispatcher).subscribe {
                    sessionController?.let { StreamCache.publishResult(StateResult(RefreshState.INVALIDATED), listOf(it.request)) }
                }
            }
        }
    }

    private var fetchTimer: io.reactivex.disposables.Disposable? = null

    private fun stopSession() {
        // sessionController itself stays set after eviction.
        fetchTimer?.dispose()
        sessionController?.let {
            StreamCache.evict(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends the store and message subscriptions. Reading the lazy requests below builds them if
        // createView took the error branch.
        disposables.dispose()
        StreamCache.evict(presenter)
        StreamCache.evict(secondaryPresenter)
    }

    /**
     * onNext runs first. The zip in setupMessageStream finishes only on a later item or after the
     * delay, so for -5508 items the false set here comes before the true set there.
     */
    private fun emitMessage(msg: PagingItem) {
        messageSubject.onNext(msg)
        if (msg.viewType == -5508) {
            msg.selected = false
        }
    }

    // Marks a -5508 item as selected once another item arrives or after 3 seconds
    private fun setupMessageStream() {
        // The zip takes one value from Observable.just, so each feedback item is paired only with
        // its first trigger. For example, a feedback item at 0 s followed by a client item at 1 s
        // is selected at 1 s; with no other item, it is selected at 3 s. An error goes to
        // logErrorMessage and ends the whole subscription.
        disposables.add(
            messageSubject.filter { el ->
                el.viewType == -5508
            }.flatMap { el ->
                Observable.zip(
                    Observable.just(el),
                    Observable.merge<Any>(
                        messageSubject.filter { nextItem ->
                            nextItem.viewType != -5508
                        },
                        Observable.just(Unit).delay(3000, TimeUnit.MILLISECONDS)
                    ),
                    BiFunction<PagingItem, Any, Unit> { item, _ -> item.selected = true }
                )
            }.subscribe({}, { this@ChatFragment.logErrorMessage(it) })
        )
    }

    private fun setupCloseListener() {
        // Statuses other than CLOSED are ignored. CLOSED requests the close-and-purge stream for
        // this instance, then finishes the host activity.
        disposables.add(
            StoreHolder.getStore().subscribe({ status ->
                if (status == ConversationStatus.CLOSED) {
                    StreamCache.requestStream(ChatStreamManager().getCloseAndPurgeStream(isSecondInstance))
                    activity?.finish()
                }
            }, {
                logErrorMessage(it)
            })
        )
    }

    private fun logErrorMessage(t: Throwable) {
        // Errors without a localized message are not logged.
        t.localizedMessage?.let {
            ViewUtils.ImageAsset.error(it)
        }
    }

    private fun showErrorFragment() {
        // The opt-in fragment is added only when the error container does not already hold one, so
        // repeated calls do not stack copies.
        if (childFragmentManager.findFragmentById(R.id.error_reload_VG)?.javaClass != OptInDefaultFragment::class.java) {
            FragmentHelper.addNestedFragment(
                this,
                OptInDefaultFragment.create(subtitle = getString(R.string.conversation_retablir_opt_in)),
                R.id.error_reload_VG
            )
        }
    }

    /**
     * Property initializers run at construction, in declaration order, so both objects exist
     * before createView uses them.
     */
    private val disposables = CompositeDisposable()
    private val messageSubject = PublishSubject.create<PagingItem>()

    private fun attachPresenter() {
        // Also called from the TimeSlotModule callback in chatLoader.
        StreamCache.addListener(presenter, chatLoader)
    }

    private fun renderMessages() {
        chatService.getDisplayedMessages(isSecondInstance)?.let {
            // map is used only for its side effect; each cached message goes through addMessage,
            // and item animations are switched off afterwards.
            it.map {
                addMessage(it)
            }
            getRecyclerView()?.let {
                BundleHelper.setItemAnimatorEnabled(it, false)
            }
        }

        // Input is enabled even when no cached messages exist.
        chatAdapter?.enableInput()
    }

    private var sessionController: CachedRequest? = null

    override fun createViewHolder(viewType: Int): ListItemView {
        // Unknown view types fall back to ClientMessageHolder, the same cell as -5504.
        return when (viewType) {
            -5501 -> IrccServerNoticeView(context)
            -5504 -> ClientMessageHolder(context)
            -5503 -> IrccChoiceCell(context)
            -5502 -> IrccWritingView(context)
            -5506 -> EscalationCell(context, getRecyclerView(), isSecondInstance)
            -5505 -> IrccServerMessageView(context)
            -5507 -> IrccSuggestionCellView(context, isSecondInstance)
            -5508 -> ChoiceFeedbackCell(context, isSecondInstance)
            -1500 -> IrccChatTypeSectionView(context)
            else -> ClientMessageHolder(context)
        }
    }

    override fun onItemClick(link: Any?, holder: ItemViewHolder, item: PagingItem) {
        // Event data comes from a LinkMessage's link, or from the link itself when it is an
        // EventInfo; otherwise it is null.
        val eventInfo = (link as? LinkMessage)?.link ?: link as? EventInfo

        // Feedback items ignore taps until setupMessageStream has selected them.
        if (item.viewType == -5508 && !item.isSelected) return
        var isSuggestion = false

        // -5505 and -5506 send the same event fields, but only -5505 passes the conversation id of
        // the LinkMessage's chat. -5507 only flags the text sent below as a suggestion. -5503
        // sends the tapped text as the label, with a null id and the event type "Choice".
        when (item.viewType) {
            -5505 -> {
                StreamCache.requestStream(
                    stream = ChatStreamManager().getSendEventStream(
                        eventInfo = ChatEventInfo(eventInfo?.popUpInformations?.conversationId, eventInfo?.id, eventInfo?.label, eventInfo?.eventType),
                        isSecondInstance = isSecondInstance,
                        conversationId = (link as? LinkMessage)?.chat?.id
                    )
                )
            }

            -5506 -> {
                StreamCache.requestStream(
                    stream = ChatStreamManager().getSendEventStream(
                        eventInfo = ChatEventInfo(eventInfo?.popUpInformations?.conversationId, eventInfo?.id, eventInfo?.label, eventInfo?.eventType),
                        isSecondInstance = isSecondInstance
                    )
                )
            }

            -5507 -> {
                isSuggestion = true
            }

            -5503 -> {
                StreamCache.requestStream(
                    stream = ChatStreamManager().getSendEventStream(
                        eventInfo = ChatEventInfo(
                            eventInfo?.popUpInformations?.conversationId,
                            null,
                            (link as? TextMessage)?.message,
                            "Choice"
                        ),
                        isSecondInstance = isSecondInstance
                    )
                )
            }
        }

        eventInfo?.let {
            val linkType = it.type
            // A null value skips both the link-type and the subtype handling below.
            val linkValue = it.value ?: return@let
            // SPID_ID resolves the value through a stream whose URL InfoLoader opens; SPID and APP
            // open LoadingActivity directly. One event can trigger both a type action and a
            // subtype action.
            if (linkType != null) {
                when (linkType) {
                    AnalyticsKey.SPID_ID -> {
                        showActionDialog(linkValue) {
                            StreamCache.requestStream(
                                stream = StreamSource().resolveSinbadLinkStream(linkValue),
                                listener = infoLoader
                            )
                        }
                    }

                    AnalyticsKey.SPID -> {
                        showActionDialog(linkValue) {
                            startActivity(LoadingActivity.createIntent(context, linkValue))
                        }
                    }

                    AnalyticsKey.APP -> {
                        showActionDialog(linkValue) {
                            startActivity(
                                LoadingActivity.createIntentWithLinks(
                                    context,
                                    Link(linkValue, Link.LinkType.NATIVE)
                                )
                            )
                        }
                    }

                    else -> {}
                }
            }

            val subType = it.subtype
            if (subType != null) {
                when (subType) {
                    ContactChannel.CUSTOMER_RELATIONSHIP_TEL -> {
                        showInfoDialogRes(R.string.number) {
                            showPhoneDialog()
                        }
                    }

                    ContactChannel.CUSTOMER_RELATIONSHIP_CALLBACK -> {
                        showInfoDialogRes(R.string.webcallback) {
                            val intent =
                                LinkScheme.intentForScheme(context, LinkScheme.WEBCALLBACK)
                            // When no intent exists for the web-callback scheme, nothing is
                            // opened.
                            openIntent("ADVISOR_BE_CALLED_BACK", intent ?: return@showInfoDialogRes)
                        }
                    }

                    ContactChannel.ADVISOR_EMAIL -> {
                        showInfoDialogRes(R.string.email_suggestion) {
                            val title = it.popUpInformations?.popupLabel
                            // The mail address is the value of the first param.
                            val mail = it.params?.firstOrNull()?.value

                            startActivity(
                                LinkScheme.mailIntent(
                                    title,
                                    mail,
                                    it.popUpInformations?.conversationId
                                )
                            )
                        }
                    }

                    ContactChannel.ADVISOR_TEL -> {
                        showInfoDialogRes(R.string.call_request) {
                            // The returned number is dialled by toastLoader.
                            StreamCache.requestStream(
                                stream = chatService.getCallAdvisorStream(it.popUpInformations),
                                listener = toastLoader
                            )
                        }
                    }

                    ContactChannel.ADVISOR_APPOINTMENT -> {
                        showInfoDialogRes(R.string.rendez_vous_suggestion) {

                            val conversationId = it.popUpInformations?.conversationId
                            // Both values may be null; for a duplicate key, the last entry wins.
                            val agendaId = getParamValue(it, "agendaId")
                            val message = getParamValue(it, "message")
                            val intent = LinkScheme.supportIntent(context, conversationId, agendaId, message, it.popUpInformations?.mocaId)
                            openIntent("APPOINTMENTS", intent)
                        }
                    }

                    ContactChannel.CUSTOMER_RELATIONSHIP_CHAT -> {
                        showInfoDialogRes(R.string.chat_fragment_show_info_dialog) {
                            // The chat mode is reset with chat data built from this event.
                            chatService.resetChatMode(chatService.createGenesysChatData(it))
                        }
                    }

                    else -> {}
                }
            }
        }

        (link as? TextMessage)?.let {
            // A TextMessage link is always sent as a message as well, so a -5503 choice sends both
            // an event and a message.
            StreamCache.requestStream(
                stream = chatService.getSendMessageStream(it, isSecondInstance, isSuggestion)
            )
        }
    }

    private fun getParamValue(data: EventInfo, key: String): String? {
        // Null when params is null or the key is absent. For params [agendaId=a, agendaId=b],
        // findLast returns "b".
        return data.params?.findLast { it.key == key }?.value
    }

    private fun showPhoneDialog() {
        val info = PhoneInfo().apply {
            phoneType = PhoneInfo.PhoneType.Free_Service_Free_Call
            phoneNumber = "0 800 123 456"
        }

        // The dialog is shown only when fragmentManager is not null.
        fragmentManager?.let {
            SvaPhoneDialog.create(info)
                .show(it, "")
        }
    }

    private fun openIntent(feature: String, intent: Intent) {
        // When the navigation helper cannot handle the feature, the BANK_TELLER feature intent
        // opens instead.
        if (BadBottomNavigation.helper.canHandle(feature)) {
            startActivity(intent)
        } else {
            startActivity(
                UnreadCountProvider().getFeatureIntent(
                    LinkScheme.BANK_TELLER
                )
            )
        }
    }

    /**
     * No confirmation is awaited: the title and message are sent through
     * ChatMessageBuilder.sendEvent, and the callback runs right away.
     */
    private fun showInfoDialog(title: String, message: String, callback: () -> Unit) {
        ChatMessageBuilder.sendEvent(title, message)
        callback.invoke()
    }

    private fun showActionDialog(message: String, callback: () -> Unit) {
        showInfoDialog(
            EncodedStringLoader.getDecodedString(R.string.information),
            message,
            callback
        )
    }

    private fun showInfoDialogRes(message: Int, callback: () -> Unit) {
        showInfoDialog(
            EncodedStringLoader.getDecodedString(R.string.conseiller),
            EncodedStringLoader.getDecodedString(message),
            callback
        )
    }

    private fun addMessage(conversation: ChatMessage) {
        // LinkMessage items start selected. A -5508 LinkMessage is still reset to false by
        // emitMessage, which runs before addItem.
        val msg = PagingItem(
            viewType = conversation.cellViewType,
            payload = conversation,
            selected = conversation is LinkMessage
        )
        emitMessage(msg)
        addItem(msg)
    }

    inner class ReloadListener: ItemHandler() {
        /**
         * On an error result, the adapter goes idle and input is enabled again.
         */
        override fun handleItem(result: ErrorResult) {
            adapter.setIdle()
            chatAdapter?.enableInput()
        }
    }

    inner class ChatLoader(timeSlot: TimeSlotModule, chatListener: ChatListener) :
        BaseRouter(timeSlot, chatListener) {
        override fun handleCommand(cacheKey: StreamKey, result: SuccessResult) {
            // A response that is not a ChatSession sets chat to null. When a chat type is present,
            // the status bar is recoloured, the type is passed to the input holder, and polling is
            // started or stopped to match.
            chat = result.response as? ChatSession
            chat?.let {chat ->
                chat.chatData?.let { data ->
                    data.chatType?.let {
                        FragmentHelper.getHostActivity(this@ChatFragment)?.let {
                            BundleHelper.setStatusBarColor(it, data.chatType.resources.backgroundColor)
                        }

                        chatAdapter?.setChatType(data.chatType)

                        if (data.chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
                            startSession()
                        } else {
                            stopSession()
                        }
                    }
                }
            }
        }
    }

    inner class MessageLoader(reload: ReloadListener, event: ChatEventListener) :
        BaseRouter(reload, event) {
        override fun handleCommand(cacheKey: StreamKey, result: SuccessResult) {
            (result.response as? ChatMessage)?.let {
                addMessage(it)
                getRecyclerView()?.let {
                    BundleHelper.scrollToBottom(it)
                }
            }
            showFilteredMessages()
            adapter.setIdle()
        }
    }

    private fun showFilteredMessages() {
        // Keeps only technical or incoming InputMessage entries of the latest cache entry for this
        // instance; the result is null when there is no entry or no items.
        val messages = ChatStreamManager().getLatestCacheEntry(
            isSecondInstance
        )?.items?.filter {
            it is InputMessage && (it.type == MessageType.TECHNICAL || it.type == MessageType.INCOMING)
        }

        // In a customer-relationship chat with no such entries, for example when only outgoing
        // messages are cached, a writing item is appended. Otherwise showLastMessage removes the
        // last writing item. The animation resource falls back to 0 when the chain is null.
        if (chat?.chatData?.chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT &&
            ReactiveUtils.isCollectionEmpty(messages)
        ) {

            val animation =
                AnimationMessage(chat?.chatData?.chatType?.resources?.writingLottieRes ?: 0, chat)
            addItem(PagingItem(-5502, animation, false))
            getRecyclerView()?.let {
                BundleHelper.scrollToBottom(it)
            }
        } else {
            showLastMessage()
        }
    }

    inner class ToastLoader(strategy: ChildFragmentStrategy): BaseRouter(null, strategy) {
        override fun handleCommand(cacheKey: StreamKey, result: SuccessResult) {
            // Responses that are not strings are ignored.
            val number = result.response as? String ?: return
            IntentHelper.dialPhone(context, number)
        }
    }

    inner class InfoLoader(strategy: ChildFragmentStrategy): BaseRouter(null, strategy) {
        override fun handleCommand(cacheKey: StreamKey, result: SuccessResult) {
            // Responses that are not a UrlResponse, or that have a null url, are ignored; the url
            // opens as an absolute link.
            val redirect = result.response as? UrlResponse ?: return
            redirect.url?.let {
                startActivity(
                    LoadingActivity.createIntentWithLinks(
                        context,
                        Link(it, Link.LinkType.ABSOLUTE)
                    )
                )
            }
        }
    }

    inner class ChatListener(): SubscriptionHolder() {
        override fun onShowEvent(event: EmptyResult) {
            // Always uses the automated-chat animation and disables input, whatever chat holds.
            showWritingIndicator(
                AnimationMessage(ChatType.AUTOMATED_CHAT.resources.writingLottieRes),
                true
            )
        }

        override fun onHideEvent(event: ApiResult) {
            showLastMessage()
        }
    }

    inner class ChatEventListener: SubscriptionHolder() {
        override fun onShowEvent(result: EmptyResult) {
            // Does nothing while chat is null; input is disabled only for an automated chat.
            chat?.let {
                showWritingIndicator(
                    AnimationMessage(it.chatData.chatType.resources.writingLottieRes, it),
                    it.chatData.chatType == ChatType.AUTOMATED_CHAT
                )
            }
        }

        override fun onHideEvent(result: ApiResult) {
            showLastMessage()
        }
    }

    private fun showWritingIndicator(animationMessage: AnimationMessage, disableInput: Boolean) {
        // At most one -5502 item is shown at a time. When adapter.items is null, the comparison
        // with true gives false and nothing is added.
        val shouldDisplay = adapter.items?.none {
            it.viewType == -5502
        } == true
        if (shouldDisplay) {
            addItem(
                PagingItem(
                    -5502,
                    animationMessage,
                    false
                )
            )

            if (disableInput) {
                chatAdapter?.disableInput()
            }

            getRecyclerView()?.let {
                BundleHelper.scrollToBottom(it)
            }
        }
    }

    private fun showLastMessage() {
        // Only the last writing item is removed; input is enabled even when there was none.
        adapter.items?.lastOrNull {
            it.viewType == -5502
        }?.let {
            removeItem(it)
        }

        chatAdapter?.enableInput()
    }
}
