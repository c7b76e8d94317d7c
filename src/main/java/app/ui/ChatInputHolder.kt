/*
 * Drives the chat message input row, whose views exist only after onCreateView has run; before
 * that, the other public methods find null views and do nothing. Each keystroke passes through
 * three watchers. The first scrolls the list and pings the stream when the session is near expiry.
 * The second sends typing and not-typing status. The third sends a draft preview. Sending, by
 * button or keyboard action, requests a send stream and clears the field. The messageSent flag
 * links sending to the draft watcher, and isSecondInstance selects the chat session in every
 * ChatStreamManager call.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import java.util.concurrent.TimeUnit

class ChatInputHolder(
    val recyclerView: RecyclerView?,
    var fragmentManager: FragmentManager?,
    val isSecondInstance: Boolean
) : ToggleableItem(R.layout.re_element_ircc_write_message) {

    private var messageInput: EditText? = null
    private var closeButton: ImageButton? = null
    private var sendButton: ImageButton? = null
    /**
     * This is true from a send until the next non-empty text change. Clearing the field after a
     * send produces empty text, which leaves the flag set, so no preview of the cleared text goes
     * out.
     */
    private var messageSent = false
    private var automated = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        // The views are looked up before the watchers and listeners are bound, because those
        // helpers read these fields.
        messageInput = view.findViewById(R.id.ircc_message_input)
        closeButton = view.findViewById(R.id.button_close_customer_relationship_chat)
        sendButton = view.findViewById(R.id.button_send_message)

        bindTextWatchers(view)
        setupButtons()
        setupFocusListeners()

        closeButton?.setOnClickListener {
            showCloseDialog(isSecondInstance)
        }

        return view
    }

    fun enableInput() {
        messageInput?.isEnabled = true
        sendButton?.isEnabled = true
        itemView?.alpha = 1f
    }

    fun disableInput() {
        // The keyboard is hidden while the field is still enabled. The row is then dimmed to half
        // opacity as a visual cue that input is off.
        messageInput?.let { ViewUtils.hideKeyboard(it) }
        messageInput?.isEnabled = false
        sendButton?.isEnabled = false
        itemView?.alpha = 0.5f
    }

    fun setChatType(chatType: ChatType) {
        // The close button is shown only for customer relationship chats.
        closeButton?.let { ViewUtils.setVisible(it, chatType == ChatType.CUSTOMER_RELATIONSHIP_CHAT) }
        automated = chatType == ChatType.AUTOMATED_CHAT
    }

    private fun bindTextWatchers(view: View) {
        // The watchers are registered in this order, so scrolling and keep-alive handling run
        // before the typing and draft logic on each change.
        messageInput?.addTextChangedListener(createTextWatcher(view))
        messageInput?.addTextChangedListener(createTypingWatcher())
        messageInput?.addTextChangedListener(createDraftWatcher())
    }

    private fun createTextWatcher(view: View): TextWatcher {
        return object : TextWatcherExtension {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                // Scrolling happens only when the last list item is already visible and the input
                // has grown past one line, so a user reading older messages is not pulled down.
                if (isInputAtBottom()) {
                    scrollToView(view)
                }
                if (SessionManager.isNearExpiry()) {
                    StreamSource().pingStream()
                }
            }
        }
    }

    private fun createTypingWatcher(): TextWatcher {
        // The debouncer is built with a two-second window. The chat type is re-read from the
        // session on every call, so status is sent only while the current session is a customer
        // relationship chat.
        return object : TextChangeDebouncer(2, TimeUnit.SECONDS) {
            override fun onStart() {
                super.onStart()
                val chat = ChatStreamManager().getChatSession(isSecondInstance)?.chatData?.chatType
                if (chat == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
                    StreamCache.requestStream(ChatStreamManager().getUpdateTypingStatusStream(TypingState.TYPING, isSecondInstance))
                }
            }

            override fun onDebouncedText(s: CharSequence) {
                super.onDebouncedText(s)
                val chat = ChatStreamManager().getChatSession(isSecondInstance)?.chatData?.chatType
                if (chat == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
                    StreamCache.requestStream(ChatStreamManager().getUpdateTypingStatusStream(TypingState.NOT_TYPING, isSecondInstance))
                }
            }
        }
    }

    private fun createDraftWatcher(): TextWatcher {
        // The draft debouncer uses 300 in TextChangeDebouncer's default unit. onTextChanged runs
        // on each change, while the preview is sent only from onDebouncedText.
        return object : TextChangeDebouncer(300) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Typing "a" after a send resets the flag, so the next debounced text is sent as a
                // preview again.
                if (s.isNotEmpty()) messageSent = false
            }

            override fun onDebouncedText(s: CharSequence) {
                super.onDebouncedText(s)
                if (!messageSent) {
                    val chat = ChatStreamManager().getChatSession(isSecondInstance)?.chatData?.chatType
                    if (chat == ChatType.CUSTOMER_RELATIONSHIP_CHAT) {
                        StreamCache.requestStream(
                            ChatStreamManager().getSendPreviewStream(TextMessage(s.toString()), isSecondInstance)
                        )
                    }
                }
            }
        }
    }

    private fun setupButtons() {
        messageInput?.let { input ->
            ViewUtils.setImeAction(
                input,
                EncodedStringLoader.getDecodedString(R.string.lounge_send_button_content_description),
                EditorInfo.IME_ACTION_DONE
            ) {
                sendMessage()
            }
        }
        sendButton?.setOnClickListener { sendMessage() }
    }

    private fun sendMessage() {
        val msg = BundleHelper.normalizeText(messageInput?.text.toString())
        if (msg.isNotEmpty()) {
            StreamCache.requestStream(ChatStreamManager().getSendMessageStream(TextMessage(msg), isSecondInstance))
            // The flag is set before clear(), so the text-change events caused by clearing already
            // see the message as sent.
            messageSent = true
            messageInput?.text?.clear()
            ChatMessageBuilder.sendEvent(
                EncodedStringLoader.getDecodedString(R.string.action_title_send_message),
                EncodedStringLoader.getDecodedString(R.string.action_send_via_send_button)
            )
        }
    }

    // True when the list shows its last item and the input spans more than one line.
    private fun isInputAtBottom(): Boolean {
        // Example: with 10 items and the last visible index at 9, lastVisible is 10, which equals
        // the total. With lineCount 2 the result is true. Without a LinearLayoutManager, total is
        // 0 and lastVisible is 1, so the result is false.
        val lm = recyclerView?.layoutManager as? LinearLayoutManager
        val total = lm?.itemCount ?: 0
        val lastVisible = (lm?.findLastVisibleItemPosition() ?: 0) + 1
        return lastVisible == total && (messageInput?.lineCount ?: 1) > 1
    }

    private fun setupFocusListeners() {
        // Both tapping and gaining focus scroll, since tapping an already-focused field fires no
        // focus change.
        messageInput?.setOnClickListener { scrollToView(it) }
        messageInput?.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) scrollToView(v) }
    }

    private fun scrollToView(view: View) {
        // The scroll waits for the next layout pass, so it runs against the list's size after the
        // layout change.
        ViewUtils.doOnGlobalLayout(view) {
            recyclerView?.let { rv -> BundleHelper.scrollToBottom(rv, false) }
        }
    }

    private fun showCloseDialog(isSecondInstance: Boolean) {
        fragmentManager?.let { fm ->
            DialogFactory2.showValidateDialog(
                subtitle = EncodedStringLoader.getDecodedString(R.string.customer_relationship_chat_disable_confirmation),
                onConfirm = { fragment ->
                    AnalyticsTracker.trackInteractionIds(
                        R.string.analytics_interaction_action,
                        R.string.analytics_interaction_action_leave,
                        R.string.analytics_interaction_category_step_name_ircc_resume_chat,
                        R.string.analytics_interaction_category_section_name_ircc_write_message,
                        R.string.analytics_interaction_category_file_name_ircc_write_message,
                        R.string.analytics_interaction_category_domain_name_ircc
                    )

                    if (FeatureFlags.isIrccHumanOnlyEnabled() || isSecondInstance) {
                        StreamCache.requestStream(ChatStreamManager().getCloseAndPurgeStream(isSecondInstance))
                        fragment?.activity?.finish()
                    } else {
                        ChatStreamManager().resetChatMode(ChatStreamManager().getResumeChatData())
                    }
                }
            ).show(fm, this.hashCode().toString())
        }
    }
}
