/*
 * Returns the first UserConsent's hasAccepted, or false when the value is not an ArrayList or is
 * empty.
 */
package app.ui

internal object IsConsentAcceptedReader : Function1<Any?, Boolean> {
    override fun invoke(value: Any?): Boolean {

        return (value as? ArrayList<UserConsent>)?.firstOrNull()?.hasAccepted ?: false
    }
}
