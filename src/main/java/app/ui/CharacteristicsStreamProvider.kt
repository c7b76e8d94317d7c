/*
 * Builds a memory-cached characteristics stream for one account. The app code check picks the
 * source: either the credit characteristics feature observable or a request that sends only the
 * web id.
 */
package app.ui

import io.reactivex.Observable
import android.os.Bundle
import com.cm_prod.bad.R

class CharacteristicsStreamProvider : CacheManager() {

    override fun getDefaultCache(): AnalyticsStore {
        return StringCache
    }

    fun characteristicsStream(account: Account): CachedRequest {
        val events: Observable<out ApiResult>
        // Allowed accounts are put in a Bundle under "ACCOUNT_EXTRA" for the credit feature. Other
        // accounts get the web id request's events.
        if (PdfLauncher.AppCodeChecker.isAppCodeAllowed(account)) {
            events = CreditRepository().getFeatureObservable(FeatureKey.CREDIT_CHARACTERISTICS, putSerializable(Bundle(), "ACCOUNT_EXTRA", account))
        } else {
            events = createLoadingItem(account).events
        }
        // The cache key appends the webid, so each account caches separately. The stream key is
        // the same for every account.
        return CachedRequest(StreamKey("CHARACTERISTIC_STREAM_ID"),
                loadWithMemoryCache(StreamKey("CHARACTERISTIC_CACHE_ID" + account.webid), events)
        )
    }

    private fun createLoadingItem(account: Account): BaseWebService {
        return WebIdOnlyRequest(EncodedStringLoader.getDecodedString(R.string.characteristics_stream_provider_web_id_only_request_encoded_path_path), account.webid)
    }
}
