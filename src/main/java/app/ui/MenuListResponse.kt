/*
 * Response holding a menu list that starts empty and is returned itself.
 */
package app.ui

class MenuListResponse()
    : ResponseData() {

    private val menus = ArrayList<MenuItem2>()

    fun getMenus(): ArrayList<MenuItem2> {
        return menus
    }
}
