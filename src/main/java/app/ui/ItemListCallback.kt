/*
 * Router that, on success, passes the response as a list of sections to
 * ItemListFragment.bindItems.
 */
package app.ui

class ItemListCallback(
    private val itemList: ItemListFragment,
    itemHandler: TimeSlotModule,
    loading: LoadingFragmentSpec
) : BaseRouter(itemHandler, loading) {
    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        itemList.bindItems(result.response as List<SettingsSection>)
    }
}
