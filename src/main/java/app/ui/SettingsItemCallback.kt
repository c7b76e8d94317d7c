/*
 * Router for a conditional toggle's request. On success, the response becomes the item's value,
 * the fragment's onLoaded hook runs and the list is redrawn.
 */
package app.ui

internal class SettingsItemCallback(
    private val item: MenuItem3,
    private val settings: BaseSettingsFragment,
    dialogSpec: CallbackDialogSpec,
    strategy: ChildFragmentStrategy
) : BaseRouter(dialogSpec, strategy) {
    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        (item as ConditionalItem).value = result.response
        settings.onLoaded(key, result)
        settings.notifyAdapterChanged()
    }

    override fun route(key: StreamKey, result: ApiResult) {
        super.route(key, result)

        // An error result also redraws the list after the base routing, so the row shows the
        // item's value as it was.
        if (result is ErrorResult) {
            settings.notifyAdapterChanged()
        }
    }
}
