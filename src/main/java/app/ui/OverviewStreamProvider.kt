package app.ui

import io.reactivex.functions.BiFunction
import io.reactivex.Observable

class OverviewStreamProvider : CacheManager() {
    fun overviewStream(id: String?): CachedRequest {
        // The key embeds id, so a null id gives "OVERVIEW_STREAM_ID null". combineLatest emits once
        // both streams have emitted, then on each later item of either, with the other's latest.
        return CachedRequest(TransactionFilter("OVERVIEW_STREAM_ID $id", true, true, isPersistent = true),
                Observable.combineLatest(defaultStream, creditWidgetStream, BiFunction { accountsResult: ApiResult, widgetResult: ApiResult -> mergeResponses(accountsResult, widgetResult) })
        )
    }

    val defaultStream: Observable<out ApiResult>
        get() {
            return if (FeatureFlags.isEnabled(false) || FeatureFlags.isLegacyEnabled()) {
                val accountsStream = AccountsProvider().accountsStreamRequest()
                accountsStream.observable
            } else {
                // A success with a null response; the merge reads it as no accounts.
                Observable.just(SuccessResult(null))
            }
        }

    val creditWidgetStream: Observable<out ApiResult>
        get() {
            return if (FeatureFlags.isCreditWidgetEnabled()) {
                CreditRepository().getFeatureObservable(FeatureKey.CREDIT_WIDGET_ENTRIES)
            } else {
                Observable.just(SuccessResult(null))
            }
        }

    /**
     * Errors win, accountsResult before widgetResult, and any empty result empties the whole merge.
     */
    private fun mergeResponses(accountsResult: ApiResult, widgetResult: ApiResult): ApiResult {
        return when {
            accountsResult is ErrorResult -> accountsResult
            widgetResult is ErrorResult -> widgetResult
            accountsResult is EmptyResult || widgetResult is EmptyResult -> EmptyResult()
            else -> {
                // A response that is not an AccountList gives a null list, treated as no entries.
                val widgetList = ((widgetResult as SuccessResult).response as? AccountList<Account>)?.accounts
                val accountList = ((accountsResult as SuccessResult).response as? AccountList<Account>)?.accounts
                val out = arrayListOf<Account>()
                // A widget entry replaces an account with the same instance or the same
                // externalContractRef; a null ref matches only by instance. Unmatched widget
                // entries go after the accounts.
                accountList?.forEach { acct ->
                    out.add(widgetList?.firstOrNull { it === acct || (acct.externalContractRef != null && acct.externalContractRef == it.externalContractRef) } ?: acct)
                }
                widgetList?.forEach { acct ->
                    if (out.none { it === acct || (acct.externalContractRef != null && acct.externalContractRef == it.externalContractRef) }) {
                        out.add(acct)
                    }
                }
                SuccessResult(AccountList(out))
            }
        }
    }
}
