/*
 * Loads the menu list through ClientInfoRequest, memory-cached under MENU_SERVICE_ID. Each success
 * pushes the menus to the bottom navigation tabs on the main dispatcher. The result is then passed
 * on unchanged.
 */
package app.ui

class MenuServiceProvider : CacheManager() {
    fun fetchMenuService(attributes: ThemeAttributes2): CachedRequest {
        return CachedRequest(
            StreamKey("MENU_SERVICE_ID"),
            loadWithMemoryCache(
                StreamKey("MENU_SERVICE_ID"),
                ClientInfoRequest(attributes).events
                    // The tabs are read by the screens on the main thread: set them there.
                    .observeOn(AppSchedulers.mainDispatcher)
                    .map { result: ApiResult -> if (result is SuccessResult) {
                        // A success carrying any response other than MenuListResponse throws here.
                        val response = result.response
                                as MenuListResponse
                        BadBottomNavigation.helper.setTabs(response.getMenus())
                    }; result }))
    }
}
