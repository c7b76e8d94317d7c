/*
 * Typed response holding a ConversationsList, stored by setConversationsList through setObjects.
 */
package app.ui;

public final class ConversationsResult extends ResponseBase<ConversationsList> {

    public void setConversationsList(ConversationsList conversationsList) {
        setObjects(conversationsList);
    }
}
