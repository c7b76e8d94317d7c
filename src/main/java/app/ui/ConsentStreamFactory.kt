/*
 * Builds the check-terms-status CachedRequest for a flag from a new ChatStreamManager on each
 * call.
 */
package app.ui

internal object ConsentStreamFactory : Function1<Boolean, CachedRequest> {
    override fun invoke(flag: Boolean): CachedRequest {
        return ChatStreamManager().getCheckTermsStatusStream(flag)
    }
}
