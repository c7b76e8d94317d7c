package app.ui

object TrackingAction : Function1<ApiResult, Unit> {
    override operator fun invoke(result: ApiResult) {
        if (result is SuccessResult) {
            // A response that is not a list, or an empty list, is tracked as Aucun.
            val list = result.response as? ArrayList<AccountDetails2>
            val productKind: ProductKind = when {
                list == null -> ProductKind.Aucun
                // Only the cardHolder of the first two entries sets the kind; any list longer than
                // two is Plus.
                list.size > 2 -> ProductKind.Plus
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
                StringResources.getString(2131886896),
                StringResources.getString(2131886901),
                productKind.name,
                StringResources.getString(2131887027),
                StringResources.getString(2131887162),
                StringResources.getString(2131887127)
            )
            // Pending is cleared, and the event tracked, only on success; error and empty results
            // leave both untouched.
            ScreenTracker.setWidgetPending(false)
        }
    }
}
