package app.ui

/**
 * Chat availability checks: each stream ends in SuccessResult(true) when the channels of the state
 * are available, SuccessResult(false) otherwise.
 */
class AvailabilityRepository {

    fun getAvailabilityStream(state: AvailabilityState): CachedRequest? = when (state) {
        AvailabilityState.IRCC_AVAILABLE -> ChatStreamManager().getIrccAvailableStream()
        AvailabilityState.HUMAN_CHAT_AVAILABLE -> ChatStreamManager().getHumanChatAvailableStream()
        AvailabilityState.IRCC_AND_HUMAN_CHAT_AVAILABLE -> ChatStreamManager().getIrccAndHumanChatAvailableStream()
    }
}
