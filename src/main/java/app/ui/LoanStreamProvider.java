/*
 * Builds the cached loan request for an account. With no account the stream emits a single
 * ErrorResult. Otherwise it carries the events of a device request built from a string resource,
 * the account's web id and its currency.
 */
package app.ui;

import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class LoanStreamProvider extends CacheManager {
    public CachedRequest getStream(Account forAccount) {
        StreamKey key = new StreamKey("LOAN_STREAM_ID");
        Observable observable;
        // A null account produces a single-item stream with an ErrorResult carrying code -1 and a
        // resource message, instead of throwing.
        if (forAccount == null) {
            Observable observableJust = Observable.just(new ErrorResult(null, -1, EncodedStringLoader.getDecodedString(R.string.configurationAccountId)));
            Intrinsics.checkNotNullExpressionValue(observableJust, "");
            observable = observableJust;
        } else {
            String decodedString = EncodedStringLoader.getDecodedString(R.string.get_loans_by_account_nature);
            String webid = forAccount.getWebid();
            // retrieveAmount(true) may return null, in which case the request gets a null
            // currency.
            Money moneyRetrieveAmount = forAccount.retrieveAmount(true);
            DeviceRequest requestBuilder = new DeviceRequest(decodedString, webid, moneyRetrieveAmount != null ? moneyRetrieveAmount.getCurrency() : null);
            Observable observableBuild = requestBuilder.getEvents();
            Intrinsics.checkNotNullExpressionValue(observableBuild, "");
            observable = observableBuild;
        }
        // Both branches share the LOAN_STREAM_ID key and the true flag.
        return new CachedRequest(key, observable, true);
    }
}
