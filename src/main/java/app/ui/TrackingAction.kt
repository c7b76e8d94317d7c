/*
 * Reports which kinds of entries a successful widget result holds as an analytics event, then
 * clears the widget-pending flag; other results are ignored and leave the flag as it is.
 */
package app.ui

import com.cm_prod.bad.R

object TrackingAction : Function1<ApiResult, Unit> {
    override operator fun invoke(result: ApiResult) {
        if (result is SuccessResult) {
            // A response that is not an ArrayList, including null, is tracked as Aucun, and so is
            // an empty list.
            val list = result.response as? ArrayList<AccountDetails2>
            val productKind: ProductKind = when {
                list == null -> ProductKind.Aucun
                list.size > 2 -> ProductKind.Plus
                // An entry counts as a card when its cardHolder is set, else as an account. For
                // example, a card entry followed by an account entry gives CarteEtCompte, while
                // three or more entries give Plus whatever they hold.
                list.size == 2 -> {
                    when {
                        list[0].cardHolder != null && list[1].cardHolder != null -> ProductKind.CarteEtCarte
                        list[0].cardHolder != null && list[1].cardHolder == null -> ProductKind.CarteEtCompte
                        list[0].cardHolder == null && list[1].cardHolder != null -> ProductKind.CompteEtCarte
                        else -> ProductKind.CompteEtCompte
                    }
                }
                list.size == 1 -> {
                    when {
                        list[0].cardHolder != null -> ProductKind.Carte
                        else -> ProductKind.Compte
                    }
                }
                else -> ProductKind.Aucun
            }
            AnalyticsTracker.trackEvent(
                StringResources.getString(R.string.tracking_action_track_category),
                StringResources.getString(R.string.tracking_action_track_parameters),
                productKind.name,
                StringResources.getString(R.string.home_activity_session_name),
                StringResources.getString(R.string.tracking_action_track),
                StringResources.getString(R.string.home_activity_name)
            )
            ScreenTracker.setWidgetPending(false)
        }
    }
}
