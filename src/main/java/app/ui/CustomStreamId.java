/*
 * Stream key whose identifier is the given domain string; a null domain is rejected.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class CustomStreamId extends StreamKey {
    public CustomStreamId(String domain) {
        super(domain);
        Intrinsics.checkNotNullParameter(domain, "");
    }
}
