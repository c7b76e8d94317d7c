/*
 * Holds an optional unread count and callback state, filled by combineContacts.
 */
package app.ui

class ResponseBundle(
    var count: Int? = null,
    var response: WebCallbackState? = null
)
