/*
 * Matches any UserConsent whose versionId equals the stored consent's versionId.
 */
package app.ui

internal class SameVersionPredicate(
    private val irccUserConsent: UserConsent
) : Function1<UserConsent, Boolean> {
    override fun invoke(consent: UserConsent): Boolean {

        return (consent.versionId == irccUserConsent.versionId)
    }
}
