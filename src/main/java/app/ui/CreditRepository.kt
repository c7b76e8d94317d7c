package app.ui

import android.content.Context
import android.os.Bundle
import io.reactivex.Observable

/**
 * Entry point of the credit module (credit accounts, credit widget, funding, late payment). The
 * module itself is not part of this app, so every hook keeps [FeatureLauncher]'s fallback: the
 * error screen for screens, the feature-unavailable result for streams, and no credit model class.
 */
class CreditRepository : FeatureLauncher() {

    /** Stream of the credit data for [key]. */
    fun fetch(key: FeatureKey, bundle: Bundle? = null): Observable<out ApiResult> = getFeatureObservable(key, bundle)

    /** Class of the credit account model, or null when the credit module provides none. */
    fun getModelClass(type: CreditModelType): Class<*>? {
        BundleHelper.setFeatureName(type.name)
        return null
    }

    /** Row view of a credit element in the accounts list. */
    fun createElement(element: CreditCardElement, context: Context?, bundle: Bundle?): ListItemView =
            createFeatureHolder(element, requireNotNull(context), bundle)

    /** Opens the credit screen behind [scheme]. */
    fun openScheme(scheme: LinkScheme, bundle: Bundle?) = startFeature(scheme, bundle)
}
