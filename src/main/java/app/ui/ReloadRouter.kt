/*
 * Router for settings screens: on success, the response is read as a list of groups and passed to
 * the fragment's bindItems.
 */
package app.ui

internal class ReloadRouter(
    private val settings: BaseSettingsFragment,
    itemHandler: TimeSlotModule,
    loading: LoadingFragmentSpec,
    filter: FragmentSwitcher
) : BaseRouter(itemHandler, loading, filter) {
    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        settings.bindItems(result.response as ArrayList<ItemGroup>)
    }
}
