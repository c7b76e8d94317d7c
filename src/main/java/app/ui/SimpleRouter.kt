/*
 * Router that drops success results unless a subclass overrides handleCommand.
 */
package app.ui

open class SimpleRouter(
  itemHandler: ItemHandler? = null,
  subscriptions: SubscriptionHolder? = null
) : BaseRouter(itemHandler, subscriptions) {
  override fun handleCommand(key: StreamKey, result: SuccessResult) {
  }
}
