/*
 * Stream key fixed to the IRCC_NEW_CHAT_STREAM_ID identifier.
 */
package app.ui;

public final class NewChatStreamId extends StreamKey {
    public NewChatStreamId() {
        super("IRCC_NEW_CHAT_STREAM_ID");
    }
}
