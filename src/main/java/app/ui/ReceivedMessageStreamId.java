/*
 * Stream key fixed to the IRCC_RECEIVED_MESSAGE_STREAM_ID identifier.
 */
package app.ui;

public final class ReceivedMessageStreamId extends StreamKey {
    public ReceivedMessageStreamId() {
        super("IRCC_RECEIVED_MESSAGE_STREAM_ID");
    }
}
