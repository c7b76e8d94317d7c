/*
 * Builds a cached request keyed READ_CONTACT_STREAM_ID whose data comes from loading the contacts
 * of the given context.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

public final class ContactStreamProvider extends CacheManager {
    public CachedRequest getStream(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        // Throws if context is null; contacts are loaded anew on every call.
        return new CachedRequest(new StreamKey("READ_CONTACT_STREAM_ID"), new ContactsLoader(context).loadContacts(), true);
    }
}
