package app.ui

internal class SameVersionPredicate(
    private val irccUserConsent: IrccUserConsent
) : Function1<IrccUserConsent, Boolean> {
    override fun invoke(consent: IrccUserConsent): Boolean {

        // Consents match on versionId alone; other fields are ignored.
        return (consent.versionId == irccUserConsent.versionId)
    }
}
