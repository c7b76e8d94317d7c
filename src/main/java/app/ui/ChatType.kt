/*
 * Ties each chat kind to its fixed ChatResources constant.
 */
package app.ui

enum class ChatType(val resources: ChatResources) {
    AUTOMATED_CHAT(ChatResources.AUTOMATED_CHAT_RESOURCES),
    CUSTOMER_RELATIONSHIP_CHAT(ChatResources.CUSTOMER_RELATIONSHIP_CHAT_RESOURCES),
}
