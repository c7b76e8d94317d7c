/*
 * Router callback with an optional hook for each result and required error handling.
 */
package app.ui

abstract class ItemHandler {

  open fun onDefaultEvent(event: ApiResult) {}
  abstract fun handleItem(error: ErrorResult)
}
