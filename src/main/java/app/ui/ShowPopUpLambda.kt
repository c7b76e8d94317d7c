/*
 * Posts the stored PopUpInfo to the ApiClient through postContext.
 */
package app.ui

internal class ShowPopUpLambda(
    private val popUpInformations: PopUpInfo
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.postContext(popUpInformations)
    }
}
