/*
 * Builds the chat feature's keyed reactive requests, each a CachedRequest pairing a StreamKey with
 * an Observable of ApiResult, and keeps chat state in the shared cache it inherits. That state is
 * the current ChatSession, a list of RequestChain message batches, the cached consent list and one
 * queue of ChatEvent actions. Calls go out through dispatchToDb, and results are chained with
 * flatMap: a SuccessResult moves to the next step and any other result is passed on unchanged. New
 * messages join the latest batch and queue an event, and invalidating the ReceivedMessageStreamId
 * streams makes getMessageControlStream drain that queue. isSecondInstance switches to a second
 * set of cache keys for a parallel chat.
 */
package app.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class ChatStreamManager : CacheManager() {

	/**
	 * Unlike the human-chat variant below, the refreshAll request is wrapped by withCache under
	 * the same key; getIrccAvailable maps this stream's results to booleans.
	 */
	fun getIrccAvailabilityStream(): CachedRequest {
		return CachedRequest(
			StreamKey("IRCC_AVAILABILITY_STREAM_ID"),
			withCache(StreamKey("IRCC_AVAILABILITY_STREAM_ID"), dispatchToDb { db -> db.refreshAll() })
		)
	}

	fun getHumanChatAvailabilityStream(): CachedRequest {
		return CachedRequest(StreamKey("HUMAN_CHAT_AVAILABILITY_STREAM_ID"), dispatchToDb { db -> db.refreshStatusMessages() })
	}

	fun getIrccAvailableStream(): CachedRequest {
		return CachedRequest(StreamKey("IRCC_AVAILABLE_BOOLEAN_STREAM_ID"), getIrccAvailable())
	}

	fun getHumanChatAvailableStream(): CachedRequest {
		return CachedRequest(StreamKey("HUMAN_CHAT_AVAILABLE_BOOLEAN_STREAM_ID"), getHumanChatAvailable())
	}

	/**
	 * combineLatest emits only once both sources have emitted, then again on every later emission
	 * from either one.
	 */
	fun getIrccAndHumanChatAvailableStream(): CachedRequest {
		val key = StreamKey("IRCC_AND_HUMAN_CHAT_AVAILABLE_BOOLEAN_STREAM_ID")

		// A loading or failed side counts as false here instead of being passed through:
		// EmptyResult and SuccessResult(true) combine to SuccessResult(false).
		val stream = Observable.combineLatest(
			getIrccAvailable(),
			getHumanChatAvailable(),
			BiFunction<ApiResult, ApiResult, ApiResult> { irccAvailable, humanChatAvailable ->
				SuccessResult(
					(irccAvailable as? SuccessResult)?.response == true &&
						(humanChatAvailable as? SuccessResult)?.response == true
				)
			}
		)

		return CachedRequest(key, stream)
	}

	private fun getIrccAvailable(): Observable<ApiResult> {
		// The loading result passes; any SuccessResult becomes true whatever its payload, every
		// other result false.
		return ChatStreamManager().getIrccAvailabilityStream().stream
			.map<ApiResult> { result -> if (result is EmptyResult) result else SuccessResult(result is SuccessResult) }
	}

	private fun getHumanChatAvailable(): Observable<ApiResult> {
		// The loading result passes, as in getIrccAvailable.
		return getChatData(SessionConfig())
			.flatMap { result -> Observable.just<ApiResult>(if (result is EmptyResult) result else SuccessResult(result is SuccessResult)) }
	}

	/** True when the user has declined the assistant's terms, so the chat offers the opt-in again. */
	fun isSupported(): Boolean {
		// A cached consent whose flag is true gives false. When no consent is cached the safe call
		// yields null, and null == false is also false.
		return getTermsData()?.hasAccepted == false
	}

	/**
	 * Builds a one-group settings menu with two items: a confirmation whose state comes from the
	 * check-terms stream and whose toggle posts the new consent, and a link to the terms page.
	 */
	fun getSettingsStream(context: Context?): CachedRequest {
		val title = StringResources.getString(R.string.legacy_rollback_title)

		// The date placeholder takes the cached consent's formattedDate, which is null when no
		// consent is cached.
		val description = Localizer.get(R.string.legacy_rollback_desc).format("date", ChatStreamManager().getTermsData()?.formattedDate).toString()

		val validReasons = ValidationInfo(
			StringResources.getString(R.string.legacy_rollback_reason_1),
			StringResources.getString(R.string.legacy_rollback_reason_2),
			StringResources.getString(R.string.legacy_rollback_reason_3),
			""
		)

		val confirmStream = ChatStreamManager().getCheckTermsStream(context)
		// The toggle lambda receives the new accepted value and returns the request that posts it.
		// The last lambda is true for every result except EmptyResult.
		val confirm = ConditionalItem(title, description, validReasons, confirmStream, { accepted: Boolean ->
			ChatStreamManager().getCheckTermsStatusStream(accepted)
		}) { data -> data !is EmptyResult }

		val termsTitle = StringResources.getString(R.string.old_ircc_read_terms_title)
		val termsDescription = StringResources.getString(R.string.old_ircc_read_terms_desc)
		val consultTerms = IntentItem(termsTitle, termsDescription, IrccRouter().getFeatureIntent(LinkScheme.IRCC_CONSULT_TERMS, null))

		val menuItems = arrayListOf<MenuItem3>(confirm, consultTerms)

		val key = StreamKey("IRCC_SETTING_STREAM_ID")
		val stream = SettingsStreams().filterCategories(arrayListOf(ItemGroup(items = menuItems)))

		return CachedRequest(key, stream)
	}

	fun getCallAdvisorStream(popUpInformations: PopUpInfo?): CachedRequest {
		val key = StreamKey("CALL_ADVISOR_STREAM_ID")

		// Pairs the advisor phone number with the result of posting the pop-up context, so the
		// number is held back until the post has answered.
		val requests = Observable.combineLatest(
			ContactRouter().getFeatureObservable(FeatureKey.ADVISOR_PHONE_NUMBER),
			dispatchToDb { db -> db.postContext(popUpInformations) },
			BiFunction<ApiResult, ApiResult, ApiResult> { phoneResult, availabilityResult -> mergeStates(phoneResult, availabilityResult) }
		)

		return CachedRequest(key, requests)
	}

	/**
	 * Only the loading state of the post matters: any non-empty result lets the phone result
	 * through, so SuccessResult(number) with ErrorResult gives SuccessResult(number).
	 */
	private fun mergeStates(phoneResult: ApiResult, availabilityResult: ApiResult): ApiResult {
		if (availabilityResult is EmptyResult) {
			return EmptyResult()
		}

		return phoneResult
	}

	/**
	 * Shares CALL_ADVISOR_STREAM_ID with getCallAdvisorStream. A successful loadInfos is replaced
	 * by SuccessResult(phoneNumber), and other results pass unchanged.
	 */
	fun getCallAdvisorStreamByNumber(phoneNumber: String?): CachedRequest {
		val key = StreamKey("CALL_ADVISOR_STREAM_ID")

		val stream = dispatchToDb { db -> db.loadInfos() }
			.map { result -> if (result is SuccessResult) SuccessResult(phoneNumber) else result }

		return CachedRequest(key, stream)
	}

	fun getCheckTermsStream(context: Context?): CachedRequest {
		// When context is null the locale is null, and toString on it gives the text "null" as
		// siteLocale.
		val page = getPageContext()?.get("page")
		val locale = context?.resources?.configuration?.locale

		val stream = getChatData(SessionConfig(origin = page, siteLocale = locale.toString()))
			.flatMap { data ->
				if (data is SuccessResult) {
					// Consents are loaded only after authentication succeeds. getTermsData reads
					// this key as a list and takes its first element.
					dispatchToDb { db -> db.loadUserConsents(Labels.getLabel()) }
				} else {
					Observable.just(data)
				}
			}

		return CachedRequest(
			StreamKey("IRCC_CHECK_TERMS_STREAM_ID"),
			withCache(StreamKey("IRCC_CHECK_TERMS_STREAM_ID"), stream)
		)
	}

	fun getCheckTermsStatusStream(confirmed: Boolean): CachedRequest {
		val key = StreamKey("IRCC_CHECK_TERMS_STREAM_ID")

		// The accepted flag is set on the cached UserConsent at subscription, before acceptTerms
		// reads it. On success the terms are fetched again under the same key, then the
		// received-message streams are invalidated.
		val stream = Observable.fromCallable {
			// With no cached consent the assignment is skipped, and postUserConsent then receives
			// null.
			getTermsData()?.hasAccepted = confirmed
			Unit
		}.flatMap {
			dispatchToDb { db -> db.postUserConsent(Labels.getLabel(), getTermsData()) }
				.flatMap { result ->
					if (result is SuccessResult) {
						withCache(StreamKey("IRCC_CHECK_TERMS_STREAM_ID"), dispatchToDb { db -> db.loadUserConsents(Labels.getLabel()) })
					} else {
						Observable.just(result)
					}
				}
				.flatMap { result ->
					if (result is SuccessResult) {
						invalidateChatStreams()
					}

					Observable.just(result)
				}
		}

		return CachedRequest(key, stream)
	}

	/**
	 * IRCC_CHAT_MODE is the entry buildChatDataObservable reads for the first instance. Every
	 * active ChatStreamId stream, the kind getChatStream builds, is then told it is invalidated.
	 */
	fun resetChatMode(chatInfo: ChatInfo) {
		getDefaultCache().getCache().put(StreamKey("IRCC_CHAT_MODE"), chatInfo)

		StreamCache.publishResult(
			StateResult(RefreshState.INVALIDATED),
			StreamCache.activeStreams.keys.toList().filterIsInstance<ChatStreamId>()
		)
	}

	/**
	 * Clears the message cache, drops the chat stream and resets the chat mode
	 * so that a new session is created.
	 */
	fun resumeSession(isSecondInstance: Boolean) {
		// resetChatMode runs last because it publishes the invalidation; by then the old messages
		// and the stored session entry are already gone.
		clearMessageCache(isSecondInstance)

		invalidateStream(isSecondInstance)

		resetChatMode(ChatInfo(context = "RESUME_IRCC_SESSION_FORCE_RECREATE"))
	}

	fun getCloseAndPurgeStream(isSecondInstance: Boolean): CachedRequest {
		val streamId = if (isSecondInstance) {
			"CLOSE_AND_PURGE_SECOND_CHAT_STREAM_ID"
		} else {
			"CLOSE_AND_PURGE_CHAT_STREAM_ID"
		}
		val key = StreamKey(streamId)

		// The clear runs at subscription, before closeChat reads the chat id and posts the CLOSED
		// status.
		val result = Observable.fromCallable { clearMessageCache(isSecondInstance) }
			.flatMap { closeChat(isSecondInstance) }

		return CachedRequest(key, result)
	}

	fun clearMessageCache(isSecondInstance: Boolean) {
		getMessageCache(isSecondInstance)?.clear()
	}

	/**
	 * The chat mode is read at subscription. A human chat refreshes status messages and then
	 * authenticates; any other chat refreshes everything and starts or resumes the chat using the
	 * availability payload.
	 */
	fun getChatStream(data: SessionConfig, isHumanChat: Boolean, isSecondInstance: Boolean): CachedRequest {
		val key = ChatStreamId()

		val stream = buildChatDataObservable(isSecondInstance).flatMap { chatInfo ->
			dispatchToDb { db -> if (isHumanChat) db.refreshStatusMessages() else db.refreshAll() }
				.flatMap { result ->
					if (result is SuccessResult) {
						if (isHumanChat) getChatData(data) else requestChatStart(chatInfo, isSecondInstance, result)
					} else {
						Observable.just(result)
					}
				}
		}

		return CachedRequest(key, stream)
	}

	private fun addChatToCache(chat: ChatSession, isSecondInstance: Boolean) {
		// Each stored session opens a new batch at the end of the list, and later messages join it
		// through getLatestCacheEntry.
		getMessageCache(isSecondInstance)?.add(RequestChain(chat))
	}

	private fun getChatData(data: SessionConfig): Observable<ApiResult> {
		// Authentication runs only after the encrypted session step succeeds. Its result is cached
		// under IRCC_AUTHENTICATE_STREAM_ID, the key getAuthenticationId reads for the first
		// instance.
		return getEncryptedSessionStream(data).flatMap { result ->
			if (result is SuccessResult) {
				withCache(
					StreamKey("IRCC_AUTHENTICATE_STREAM_ID"),
					dispatchToDb { db -> db.authenticate(data) }
				)
			} else {
				Observable.just(result)
			}
		}
	}

	private fun getEncryptedSessionStream(data: SessionConfig): Observable<ApiResult> {
		// A successful loadInfos is replaced by SuccessResult(data), so the config itself is what
		// the next step sees.
		return withCache(StreamKey("IRCC_ENCRYPTED_ID_SES_STREAM_ID"), dispatchToDb { db -> db.loadInfos() })
			.flatMap { result ->
				if (result is SuccessResult) {
					Observable.just<ApiResult>(SuccessResult(data))
				} else {
					Observable.just(result)
				}
			}
	}

	private fun requestChatStart(chatData: ChatInfo, isSecondInstance: Boolean, availability: SuccessResult): Observable<ApiResult> {
		return Observable.just(availability).flatMap {
			// The payload becomes null when it is not an AvailabilityInfo, and the platform is
			// then cleared for customer-relationship chats.
			resumeChatWithResponse(chatData, isSecondInstance, it.response as? AvailabilityInfo)
		}
	}

	private fun resumeChatWithResponse(chatData: ChatInfo, isSecondInstance: Boolean, genesysResponse: AvailabilityInfo?): Observable<ApiResult> {
		return Observable.fromCallable {
			// chatData is changed in place; buildChatFlow then reads the chat mode again by
			// itself.
			chatData.apply {
				if (chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
					this@apply.platform = genesysResponse?.platform
				}
			}
		}.flatMap {
			buildChatFlow(isSecondInstance)
		}
	}

	/**
	 * When a stored session differs in chat type from the current mode, or closeOnly is set, an
	 * automated session is only dropped locally while any other is closed on the server. Without a
	 * session, or with one of the same type, the first step succeeds directly. Example: a stored
	 * customer-relationship session with the mode set to automated is closed, and if that succeeds
	 * a new session is started.
	 */
	private fun buildChatFlow(isSecondInstance: Boolean, closeOnly: Boolean = false): Observable<ApiResult> {
		return buildChatDataObservable(isSecondInstance).flatMap {
			if (getChatSession(isSecondInstance) != null) {
				if (getChatSession(isSecondInstance)?.chatData?.chatType != it.chatType || closeOnly) {
					if (getChatSession(isSecondInstance)?.chatData?.chatType == ChatType.AUTOMATED_CHAT) {
						invalidateStream(isSecondInstance)

						return@flatMap Observable.just<ApiResult>(SuccessResult())
					}

					return@flatMap closeChat(isSecondInstance)
				}
			}

			Observable.just<ApiResult>(SuccessResult())
		}.flatMap { result ->
			if (result is SuccessResult && !closeOnly) {
				buildChatStream(isSecondInstance)
			} else {
				Observable.just(result)
			}
		}
	}

	private fun closeChat(isSecondInstance: Boolean): Observable<ApiResult> {
		// dispatchToDb runs at once, so the chat id is the one stored when closeChat is called.
		// The local entry is dropped only on success, so a failed close keeps the session.
		return dispatchToDb { db -> db.updateChatStatus(getChatId(isSecondInstance), ConversationStatus.CLOSED.status) }
			.map { result ->
				if (result is SuccessResult) {
					invalidateStream(isSecondInstance)
				}

				result
			}
	}

	private fun buildChatStream(isSecondInstance: Boolean): Observable<ApiResult> {
		val streamId = if (isSecondInstance) {
			"SECOND_IRCC_CHAT_STREAM_ID"
		} else {
			"IRCC_CHAT_STREAM_ID"
		}
		val key = StreamKey(streamId)

		// A started session is also stored as a new message batch so that replies have a batch to
		// join.
		val stream = buildChatDataObservable(isSecondInstance).flatMap { chatInfo ->
			dispatchToDb { db -> db.startChat(chatInfo) }
				.map { result ->
					if (result is SuccessResult) {
						(result.response as? ChatSession)?.let { chat -> addChatToCache(chat, isSecondInstance) }
					}

					result
				}
		}

		// A session already started is the chat's: a new one is started only when none is kept.
		return Observable.defer { getChatSession(isSecondInstance)?.let { Observable.just<ApiResult>(SuccessResult(it)) } ?: withCache(key, stream) }
	}

	fun getSendMessageStream(message: TextMessage, isSecondInstance: Boolean, isFromCard: Boolean = false): CachedRequest {
		val key = StreamKey("IRCC_SEND_MESSAGE_STREAM_ID")

		val stream =
			buildChatStream(isSecondInstance)
				.flatMap { result ->
					if (result is SuccessResult) {
						// As the chat's send (SendMessageMapper): the message joins the list before it is sent, the answer after.
						message.chat = result.response as? ChatSession
						queueMessage(message, isSecondInstance)
						// The chat id is read here, after buildChatStream has produced the
						// session.
						dispatchToDb { db -> db.postChatMessage(getChatId(isSecondInstance), message) }
							.map { sendResult ->
								handleSendResponse(sendResult, getChatSession(isSecondInstance), message, isSecondInstance)
								val answers = (sendResult as? SuccessResult)?.let { ChatMessageBuilder.buildMessages(message.chat, it.response as ChatMessage2) }
								if (!answers.isNullOrEmpty()) {
									// Replies go into the latest batch, and NEW_MESSAGES makes the
									// control stream show them.
									getLatestCacheEntry(isSecondInstance)?.items?.addAll(answers)
									dispatchAction(ChatEvent.NEW_MESSAGES)
								}
								sendResult
							}
					} else {
						Observable.just(result)
					}
				}

		return CachedRequest(key, stream)
	}

	private fun handleSendResponse(
		data: ApiResult,
		chat: ChatSession?,
		messageData: TextMessage,
		isSecondInstance: Boolean
	) {
		val manager = ChatStreamManager()

		// On success the conversation id comes from the first reply item; otherwise it comes from
		// the chat's stored links item.
		val conversationId = if (data is SuccessResult) {
			(data.response as? ChatMessage2)?.response?.get(0)?.popUpInformations?.conversationId
		} else {
			chat?.chatData?.irccLinksItem?.popUpInformations?.conversationId
		}

		val metaData = messageData.message

		// The id travels inside ChatEventInfo while getSendEventStream's own conversationId stays
		// null, so the event is posted to the stored chat id.
		StreamCache.requestStream(
			manager.getSendEventStream(
				ChatEventInfo(conversationId, message = metaData, type = "Suggestion"),
				isSecondInstance
			)
		)
	}

	fun getCustomerRelationshipFetcherStream(isSecondInstance: Boolean): CachedRequest {
		val key = StreamKey("IRCC_CUSTOMER_RELATIONSHIP_MESSAGE_FETCHER")

		val stream =
			Observable.fromCallable<String> { getChatId(isSecondInstance) }
				.flatMap { chatId ->
					Observable.combineLatest(
						dispatchToDb { db -> db.loadChat(chatId) },
						dispatchToDb { db -> db.loadChatMessages(chatId, getLatestCacheEntry(isSecondInstance)?.items?.size ?: 0, null) },
						buildChatDataObservable(isSecondInstance),
						Function3<ApiResult, ApiResult, ChatInfo, ApiResult> { status, messages, _ ->
							val chat = getChatSession(isSecondInstance)

							if (messages is SuccessResult) {
								@Suppress("UNCHECKED_CAST")
								addMessages(chat, messages.response as? ArrayList<ChatMessage2>, isSecondInstance)
							}

							handleChatUpdate(chat, isSecondInstance)

							status
						}
					)
						.filter { result -> result !is EmptyResult }
						.concatMap { result -> Observable.just(result) }
				}

		return CachedRequest(key, stream)
	}

	private fun handleChatUpdate(chat: ChatSession?, isSecondInstance: Boolean) {
		val advisor = getAdvisor(chat)

		// latest customer relationship notification among the displayed messages
		val notification = getDisplayedMessages(isSecondInstance)
			?.filterIsInstance<PlaceholderMessage>()
			?.lastOrNull { it.chat?.chatData?.chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT }

		// For a waiting or active chat with an advisor, the advisor's name goes onto the latest
		// customer-relationship placeholder and the typing state is queued. Any other typing state
		// queues nothing, and nothing is invalidated here, so the event waits for the next drain.
		when (chat?.status) {
			ConversationStatus.WAITING_USER, ConversationStatus.ACTIVE -> {
				if (advisor != null) {
					notification?.message = advisor.username

					val event = when (advisor.typingStatus) {
						TypingState.TYPING -> ChatEvent.WRITING
						TypingState.NOT_TYPING -> ChatEvent.STOP_WRITING
						else -> null
					}

					enqueueAction(event)
				}
			}
			ConversationStatus.CLOSED -> {
				// On the first instance with the human-only flag off, closing switches back to the
				// resume mode and nothing is published on ChatStatusBus.
				if (!FeatureFlags.isIrccHumanOnlyEnabled() && !isSecondInstance) {
					resetChatMode(getResumeChatData())
					return
				}

				ChatStatusBus.getSubject().onNext(ConversationStatus.CLOSED)
			}
			else -> Unit
		}
	}

	private fun addMessages(chat: ChatSession?, responses: ArrayList<ChatMessage2>?, isSecondInstance: Boolean) {
		if (responses != null) {
			// Only a non-empty result is appended and announced: the received-message streams run
			// again and show it.
			val messages: Collection<ChatMessage> = ChatMessageBuilder.mapUnseenMessages(chat, responses, getLatestCacheEntry(isSecondInstance)?.items)

			if (messages.isNotEmpty()) {
				getLatestCacheEntry(isSecondInstance)?.items?.addAll(messages)
				dispatchAction(ChatEvent.NEW_MESSAGES)
			}
		}
	}

	fun getUpdateTypingStatusStream(typingStatus: TypingState, isSecondInstance: Boolean): CachedRequest {
		val key = StreamKey("UPDATE_USER_TYPING_STATUS_STREAM_ID")

		// Both ids are null when no session is stored; the user id is that of the first CLIENT
		// participant.
		val stream = dispatchToDb { db ->
			db.updateTypingStatus(
				getChatSession(isSecondInstance)?.id,
				getChatSession(isSecondInstance)?.users?.firstOrNull { it.type == UserRole.CLIENT }?.id,
				typingStatus
			)
		}

		return CachedRequest(key, stream)
	}

	fun getSendPreviewStream(message: TextMessage, isSecondInstance: Boolean): CachedRequest {
		val key = StreamKey("IRCC_SEND_PREVIEW_STREAM_ID")

		val stream =
			dispatchToDb { db ->
				db.postChatMessage(getChatSession(isSecondInstance)?.id, message, true)
			}

		return CachedRequest(key, stream)
	}

	fun getSendEventStream(eventInfo: ChatEventInfo, isSecondInstance: Boolean, conversationId: String? = null): CachedRequest {
		val key = StreamKey("IRCC_SEND_EVENT_STREAM_ID")

		// An explicit conversationId takes precedence over the stored chat id.
		val stream = dispatchToDb { db -> db.sendEvent(conversationId ?: getChatId(isSecondInstance), eventInfo) }

		return CachedRequest(key, stream)
	}

	private fun queueMessage(data: ChatMessage, isSecondInstance: Boolean) {
		// A flagged message is not appended again; its flag is cleared and RE_SEND_MESSAGE is
		// queued instead.
		if (!data.hasSendIssue) {
			getLatestCacheEntry(isSecondInstance)?.items?.add(data)
			dispatchAction(ChatEvent.NEW_MESSAGES)
		} else {
			data.hasSendIssue = false
			dispatchAction(ChatEvent.RE_SEND_MESSAGE)
		}
	}

	private fun enqueueAction(event: ChatEvent?) {
		if (event != null) getActionQueue()?.add(event)
	}

	/**
	 * Queuing alone, as enqueueAction does, waits for the next invalidation; this also reruns the
	 * control streams.
	 */
	private fun dispatchAction(event: ChatEvent?) {
		enqueueAction(event)
		invalidateChatStreams()
	}

	/**
	 * Example: a customer-relationship chat with the queue holding WRITING and NEW_MESSAGES and
	 * two unread messages emits SuccessResult, EmptyResult, then SuccessResult(m1) and
	 * SuccessResult(m2). With an empty queue it emits two plain SuccessResults.
	 */
	fun getMessageControlStream(isSecondInstance: Boolean): CachedRequest {
		val key = ReceivedMessageStreamId()

		val stream = buildChatDataObservable(isSecondInstance).flatMap { chatInfo ->
			Observable.create<ApiResult> {
				if (getActionQueue()?.isEmpty() == true) {
					it.onNext(SuccessResult())
				}

				it.onNext(SuccessResult())

				// drains the queued actions and emits one result per action
				while (getActionQueue()?.isEmpty() == false) {
					when (getActionQueue()?.remove()) {
						null -> it.onNext(SuccessResult())
						ChatEvent.WRITING -> it.onNext(EmptyResult())
						ChatEvent.STOP_WRITING -> it.onNext(SuccessResult())
						ChatEvent.NEW_MESSAGES -> {
							when (chatInfo.chatType) {
								ChatType.AUTOMATED_CHAT -> scheduleUnreadMessages(it, isSecondInstance)
								ChatType.CUSTOMER_RELATIONSHIP_CHAT -> emitUnreadMessages(it, isSecondInstance)
								else -> Unit
							}
						}
						ChatEvent.ERROR_SEND_MESSAGE -> it.onNext(ErrorResult())
						ChatEvent.RE_SEND_MESSAGE -> {
							when (chatInfo.chatType) {
								ChatType.AUTOMATED_CHAT -> it.onNext(EmptyResult())
								ChatType.CUSTOMER_RELATIONSHIP_CHAT -> it.onNext(SuccessResult())
								else -> Unit
							}
						}
						else -> Unit
					}
				}
			}
		}

		return CachedRequest(key, stream)
	}

	private fun scheduleUnreadMessages(
		it: ObservableEmitter<ApiResult>,
		isSecondInstance: Boolean
	) {
		// The filter builds a snapshot list, so the scheduled indexes stay valid even when the
		// batch grows later.
		val unreadMessages = getLatestCacheEntry(isSecondInstance)?.items?.filter { !it.isDisplayedInChatWindow }

		// one message per second, or all at once while the latest entry is not finished
		val period = if (getLatestCacheEntry(isSecondInstance)?.finished == false) 0L else 1000L

		if (unreadMessages != null) {
			// intervalRange with an initial delay of 0 shows the first message immediately. Three
			// unread messages with a 1000 ms period appear at 0, 1000 and 2000 ms. A message is
			// marked displayed when it is scheduled, so a later drain does not schedule it again.
			unreadMessages.forEach { message -> message.isDisplayedInChatWindow = true }
			// intervalRange runs on RxJava's computation scheduler, so these messages arrive after
			// the drain loop has returned.
			Observable.intervalRange(0L, unreadMessages.size.toLong(), 0L, period, TimeUnit.MILLISECONDS).subscribe { index ->
				val message = unreadMessages[index.toInt()]

				it.onNext(SuccessResult(message))
			}
		}
	}

	private fun emitUnreadMessages(
		it: ObservableEmitter<ApiResult>,
		isSecondInstance: Boolean
	) {
		// Customer-relationship messages are emitted together and at once. When the filter finds
		// none, one empty SuccessResult signals that there is nothing to show.
		val unreadMessages = getLatestCacheEntry(isSecondInstance)?.items?.filter { !it.isDisplayedInChatWindow }

		if (ReactiveUtils.isCollectionEmpty(unreadMessages)) {
			it.onNext(SuccessResult())
		}

		unreadMessages?.forEach { message ->
			message.isDisplayedInChatWindow = true

			it.onNext(SuccessResult(message))
		}
	}

	private fun invalidateChatStreams() {
		// Only getMessageControlStream builds ReceivedMessageStreamId keys, so this reruns just
		// the control streams.
		StreamCache.publishResult(
			StateResult(RefreshState.INVALIDATED),
			StreamCache.activeStreams.keys.toList().filterIsInstance<ReceivedMessageStreamId>()
		)
	}

	fun invalidateStream(isSecondInstance: Boolean) {
		val streamId = if (isSecondInstance) {
			"SECOND_IRCC_CHAT_STREAM_ID"
		} else {
			"IRCC_CHAT_STREAM_ID"
		}

		// This is the key getChatSession reads, so buildChatStream may start a new session on its
		// next subscription.
		invalidateCacheEntry(StreamKey(streamId))
	}

	fun getResumeChatData(): ChatInfo {
		return ChatInfo(context = "RESUME_IRCC_SESSION_AFTER_HUMAN_CHAT")
	}

	fun createGenesysChatData(irccLinksItem: EventInfo? = null): ChatInfo {
		val chatType = ChatType.CUSTOMER_RELATIONSHIP_CHAT
		// The stored chat id is read through a String type token, and every call builds a new
		// ChatInfo.
		val token = TypeToken.get(String::class.java)
		val chatId = SecurePreferences.get("GENESYS_CHAT_ID", token, "") as String?

		return ChatInfo(chatType, chatId, "genesys", irccLinksItem = irccLinksItem)
	}

	fun hasMessages(isSecondInstance: Boolean): Boolean {
		// True when any batch holds a message already shown in the chat window.
		return !ReactiveUtils.isCollectionEmpty(getDisplayedMessages(isSecondInstance))
	}

	fun isCustomerRelationshipChat(isSecondInstance: Boolean) = getChatSession(isSecondInstance)?.chatData?.chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT

	private fun buildChatDataObservable(isSecondInstance: Boolean): Observable<ChatInfo> {
		// The read happens at subscription. The second instance, or any instance under the
		// human-only flag, always gets customer-relationship data; otherwise the cached mode is
		// used, or a default ChatInfo when none is stored.
		return Observable.fromCallable {
			if (!FeatureFlags.isIrccHumanOnlyEnabled() && !isSecondInstance) {
				getCacheEntry(StreamKey("IRCC_CHAT_MODE")) as? ChatInfo ?: ChatInfo()
			} else {
				createGenesysChatData()
			}
		}
	}

	fun getDisplayedMessages(isSecondInstance: Boolean): ArrayList<ChatMessage>? {
		// Batches are flattened in list order, so older batches come first.
		val displayedMessages = getMessageCache(isSecondInstance)?.flatMap { entry ->
			entry.items.filter {
				it.isDisplayedInChatWindow
			}
		}

		return displayedMessages?.let { ArrayList(it) }
	}

	fun getAuthenticationId(isSecondInstance: Boolean = false): String? {
		val cacheKey = if (isSecondInstance) {
			"SECOND_IRCC_AUTHENTICATE_STREAM_ID"
		} else {
			"IRCC_AUTHENTICATE_STREAM_ID"
		}

		return getCacheEntry(StreamKey(cacheKey)) as? String
	}

	fun getTermsData(): UserConsent? {
		val list = getCacheEntry(StreamKey("IRCC_CHECK_TERMS_STREAM_ID")) as? ArrayList<*>

		// Gives null when nothing is cached under the key, or when the list is empty.
		return list?.firstOrNull() as UserConsent?
	}

	fun getChatSession(isSecondInstance: Boolean): ChatSession? {
		val cacheKey = if (isSecondInstance) {
			"SECOND_IRCC_CHAT_STREAM_ID"
		} else {
			"IRCC_CHAT_STREAM_ID"
		}

		return getCacheEntry(StreamKey(cacheKey)) as? ChatSession
	}

	private fun getChatId(isSecondInstance: Boolean): String? {
		return getChatSession(isSecondInstance)?.id
	}

	fun getLatestCacheEntry(isSecondInstance: Boolean): RequestChain? {
		return getMessageCache(isSecondInstance)?.let {
			// This is the batch opened by the most recent session, and it is null when the list is
			// empty.
			it.lastOrNull()
		}
	}

	@Suppress("UNCHECKED_CAST")
	private fun getMessageCache(isSecondInstance: Boolean): ArrayList<RequestChain>? {
		val cacheKey = if (isSecondInstance) {
			"SECOND_IRCC_MESSAGE_CACHE_STREAM_ID"
		} else {
			"IRCC_MESSAGE_CACHE_STREAM_ID"
		}

		// The empty list is created and stored on first use, so every caller afterwards works on
		// the same mutable list held by the cache.
		return if (getCacheEntry(StreamKey(cacheKey)) == null) {
			ArrayList<RequestChain>().apply {
				getDefaultCache().getCache().put(StreamKey(cacheKey), this)
			}
		} else {
			getCacheEntry(StreamKey(cacheKey)) as? ArrayList<RequestChain>
		}
	}

	private fun getAdvisor(chat: ChatSession?): ChatParticipant? {
		return chat?.users?.firstOrNull { it.type == UserRole.ADVISOR }
	}

	@Suppress("UNCHECKED_CAST")
	private fun getActionQueue(): LinkedList<ChatEvent>? {
		// The key has no instance variant, so both chat instances share one action queue.
		return if (getCacheEntry(StreamKey("IRCC_CONTROL_STREAM_ACTION")) == null) {
			LinkedList<ChatEvent>().apply {
				getDefaultCache().getCache().put(StreamKey("IRCC_CONTROL_STREAM_ACTION"), this)
			}
		} else {
			getCacheEntry(StreamKey("IRCC_CONTROL_STREAM_ACTION")) as? LinkedList<ChatEvent>
		}
	}

	fun trackAnalytics(page: String?, space: String?, subspace: String?) {
		// Null arguments are left out of the map rather than stored as null values.
		val analytics = HashMap<String, String>()

		if (page != null) {
			analytics["page"] = page
		}

		if (space != null) {
			analytics["space"] = space
		}

		if (subspace != null) {
			analytics["subspace"] = subspace
		}

		getDefaultCache().getCache().put(StreamKey("IRCC_ANALYTICS_STREAM_ID"), analytics)
	}

	fun getPageContext(): HashMap<String, String>? = AnalyticsStore2.loadAnalytics()

	/**
	 * Runs the block right away, at call time rather than at subscription, then returns the
	 * request ApiClient has built. Arguments used inside the block, such as getChatId(...), are
	 * therefore read when dispatchToDb is called.
	 */
	private fun dispatchToDb(block: (ApiClient) -> Unit): Observable<ApiResult> {
		val db = ApiClient
		block(db)
		return db.getEvents()
	}
}
