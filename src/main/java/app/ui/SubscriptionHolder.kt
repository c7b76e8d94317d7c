/*
 * Holds the current subscription and the show and hide hooks that routers call.
 */
package app.ui

import io.reactivex.disposables.Disposable

abstract class SubscriptionHolder {

  var disposable: Disposable? = null

  abstract fun onShowEvent(event: EmptyResult)
  abstract fun onHideEvent(event: ApiResult)
}
