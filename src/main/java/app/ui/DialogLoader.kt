/*
 * Shows a loading dialog on an empty result and dismisses it on any hide event, disposing the held
 * subscription.
 */
package app.ui

import androidx.fragment.app.FragmentManager

abstract class DialogLoader(
  private val fragmentManagerProvider: () -> FragmentManager,
  private val cancelable: Boolean,
  private val tag: String
) : SubscriptionHolder() {

  @JvmField
  var dialog: BaseDialog? = null

  override fun onShowEvent(event: EmptyResult) {
    // This guard keeps a second empty result from stacking another dialog.
    if (dialog == null) {
      dialog = createDialog(tag).apply {
        setCancelableCompat(cancelable)
        // The callback given to setOwner runs onHideEvent with this same event, which disposes the
        // subscription.
        setOwner { onHideEvent(event) }
        val manager = fragmentManagerProvider()
        show(manager, manager.hashCode().toString())
      }
    }
  }

  override fun onHideEvent(event: ApiResult) {
    disposable?.dispose()
    dialog?.setCancelableCompat(true)
    dialog?.dismiss()
    dialog = null
  }

  protected abstract fun createDialog(tag: String): LoadingDialog
}
