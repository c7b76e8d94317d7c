/*
 * Stream key with a caller-supplied identifier; a null identifier is rejected.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class StreamId extends StreamKey {
    public StreamId(String streamId) {
        super(streamId);
        Intrinsics.checkNotNullParameter(streamId, "");
    }
}
