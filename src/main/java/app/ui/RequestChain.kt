/*
 * Groups a chat session with a finished flag and its message list, seeding the list with a
 * placeholder for the session when constructed.
 */
package app.ui

class RequestChain(
        val request: ChatSession,
        var finished: Boolean = false,
        val items: ArrayList<ChatMessage> = arrayListOf()) {

    init {
        // Runs on every construction, so a list passed in gains one more placeholder each time.
        items.add(PlaceholderMessage(request))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is RequestChain) {
            return false
        }

        if (request != other.request) {
            return false
        }
        if (finished != other.finished) {
            return false
        }
        if (items != other.items) {
            return false
        }

        return true
    }

    /**
     * Uses the same fields as equals; finished and items are mutable, so changing them changes the
     * hash.
     */
    override fun hashCode(): Int {
        var result = request.hashCode()
        result = 31 * result + (if (finished) 1 else 0)
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString() = "${request}${finished}${items}"
}
