/*
 * Turns one server reply of type ChatMessage2 into the list of chat messages the UI shows, and
 * sends analytics events while doing so. buildMessages walks each response and picks the message
 * kind from its subtype. mapUnseenMessages keeps only incoming or technical messages whose ids are
 * not already on the page. trackEvent fills the page, space and subspace from the current page
 * context, then hands off to sendEvent, which builds the map passed to
 * AnalyticsTracker.logInteraction.
 */
package app.ui

import java.util.Locale

/**
 * A utility class responsible for building and transforming chat messages.
 */
class ChatMessageBuilder {
    companion object {

        /**
         * Messages come out in response order. Within a plain response the order is the input
         * text, then the escalation, then the links, then the feedback notice. A null response
         * list gives an empty result.
         */
        fun buildMessages(chat: ChatSession?, message: ChatMessage2): ArrayList<ChatMessage> {
            val messages = ArrayList<ChatMessage>()

            message.response?.forEach { response ->
                val text = response.text
                val type = response.subtype
                when (type) {
                    MessageType.CHOICE -> {
                        sendEvent(decodedString(R.string.event_bot_message_choice))
                        messages.add(ChoiceMessage(chat, text, response.choices))
                    }
                    MessageType.SUGGESTION -> {
                        sendEvent(decodedString(R.string.event_bot_message_suggest))
                        // Built like a choice message, but with the extra constant argument passed
                        // through.
                        messages.add(ChoiceMessage(chat, text, response.choices, -5507))
                    }
                    else -> {
                        val links = ArrayList<EventInfo>()
                        val escalation = ArrayList<EventInfo>()
                        // Escalations are only taken while no plain link has been seen yet
                        response.links?.forEach {
                            // For links [ESCALATION, URL, ESCALATION], the first goes to
                            // escalation and the URL to links. The third then also goes to links,
                            // because links is no longer empty.
                            if (it.type == AnalyticsKey.ESCALATION && links.isEmpty()) {
                                it.popUpInformations = response.popUpInformations
                                escalation.add(it)
                            } else {
                                links.add(it)
                            }
                        }
                        // When an escalation exists, the text is carried inside the
                        // EscalationMessage and is not shown on its own.
                        if (text != null && escalation.isEmpty()) {
                            messages.add(InputMessage(chat, text, response.subtype))
                        }
                        if (escalation.isNotEmpty()) {
                            messages.add(EscalationMessage(chat, text, escalation))
                            sendEvent(decodedString(R.string.event_bot_message_escalation))
                        }
                        if (links.isNotEmpty()) {
                            // sendEvent runs inside map, so it fires once per link; three links
                            // send three events.
                            messages.addAll(links.map {
                                sendEvent(decodedString(R.string.event_bot_message_link))
                                LinkMessage(chat, it.label, it)
                            })
                        }
                        if (response.useFeedback == true) {
                            messages.add(NoticeMessage(chat))
                        }
                    }
                }
                // The case-insensitive match flags a reply equal to the default answer: "Sorry"
                // against "sorry" is tracked as an unknown user message. When both are null they
                // still compare equal, so the text != null check stops that case from being
                // tracked.
                val interpretation = text?.lowercase(Locale.getDefault())
                val defaultAnswer = response.defaultResponse?.text?.lowercase(Locale.getDefault())
                if (interpretation == defaultAnswer && text != null) {
                    AnalyticsTracker.trackEvent(decodedString(R.string.analytics_action_unknown_user_message),
                        decodedString(R.string.event_click), text,
                        decodedString(R.string.analytics_page),
                        decodedString(R.string.analytics_space_default),
                        decodedString(R.string.analytics_subspace_default))
                }
            }
            return messages
        }

        fun mapUnseenMessages(
            chat: ChatSession?,
            unseenMessages: ArrayList<ChatMessage2>,
            pageMessages: ArrayList<ChatMessage>?
        ): List<ChatMessage> {
            return unseenMessages.filter { message ->
                val isIncoming =
                    message.type == MessageType.INCOMING || message.type == MessageType.TECHNICAL
                // With a null pageMessages list, every message counts as untracked. Each id is
                // checked against the whole page list.
                val isNotTrackedYet = pageMessages?.none { it.id == message.id } ?: true
                isIncoming && isNotTrackedYet
            }.map {
                // Uses the message's own type, not a response subtype.
                InputMessage(chat, it.text, it.type, it.id)
            }
        }

        fun trackEvent(action: String, label: String?) {
            // Creates a new ChatStreamManager on every call. A null context, or a missing key,
            // falls back to the default string.
            val pageContext = ChatStreamManager().getPageContext()

            val page = pageContext?.get("page")
                ?: decodedString(R.string.analytics_default)
            val space = pageContext?.get("space")
                ?: decodedString(R.string.analytics_default)
            val subspace = pageContext?.get("subspace")
                ?: decodedString(R.string.analytics_default)

            sendEvent(action, label, page, space, subspace)
        }

        fun sendEvent(
            action: String, label: String? = null,
            page: String? = null, space: String? = null,
            subspace: String? = null
        ) {
            // Only event_label can be left out, and only when label is null. Null page, space or
            // subspace values are replaced with defaults.
            val analyticsEvent = HashMap<String, String>().also {
                it["event_category"] =
                    decodedString(R.string.analytics_space_default)
                it["event_action"] = action
                label?.let { label -> it["event_label"] = label }
                it["page"] = page ?: decodedString(R.string.analytics_page)
                it["space"] = space ?: decodedString(R.string.analytics_space_default)
                it["subspace"] = subspace
                    ?: decodedString(R.string.analytics_subspace_default)
            }
            AnalyticsTracker.logInteraction(analyticsEvent)
        }
    }
}
