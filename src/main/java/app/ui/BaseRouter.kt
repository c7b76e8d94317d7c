/*
 * Dispatches each stream result by its type to optional collaborators. Success and error results
 * hide the loading state first. Empty results show it, errors go to the item handler, and
 * successes go to the filter or to handleCommand.
 */
package app.ui

import io.reactivex.disposables.Disposable

abstract class BaseRouter(
  private val itemHandler: ItemHandler? = null,
  private val subscriptions: SubscriptionHolder? = null,
  private val interceptor: EventFilter? = null
) : CancelableListener {

  override fun route(key: StreamKey, result: ApiResult) {
    if (result.isRoutable()) {
      subscriptions?.onHideEvent(result)
      itemHandler?.onDefaultEvent(result)
      interceptor?.onEvent(result)
    }
    if (result is SuccessResult) {
      when {
        // This branch is only reached with a non-null interceptor, because a null one makes the
        // comparison false.
        interceptor?.predicate?.invoke(key, result) == true -> interceptor.onEvent(result)
        else -> handleCommand(key, result)
      }
    } else if (result is EmptyResult) subscriptions?.onShowEvent(result)
    else if (result is ErrorResult) itemHandler?.handleItem(result)
  }

  abstract fun handleCommand(key: StreamKey, result: SuccessResult)
  override fun bindDisposable(disposable: Disposable?) {
    subscriptions?.disposable = disposable
  }

  private fun ApiResult.isRoutable() = this is SuccessResult || this is ErrorResult
}
