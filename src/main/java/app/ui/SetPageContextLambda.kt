/*
 * Posts user consent to the ApiClient, combining Labels.getLabel() with the terms data from
 * ChatStreamManager.
 */
package app.ui

internal class SetPageContextLambda(
    private val chatStreamManager: ChatStreamManager
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.postUserConsent(Labels.getLabel(), chatStreamManager.getTermsData())
    }
}
