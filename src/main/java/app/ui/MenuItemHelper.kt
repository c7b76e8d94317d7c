/*
 * Holds a named model with two dash patterns, a style and an enabled flag, whose renderer is a
 * RepeaterContent. It also has menu helpers that visit each item by index and collect one mapped
 * result per item.
 */
package app.ui

import android.view.Menu
import android.view.MenuItem

class MenuItemHelper(
    val name:String,
    val startPoint: DashPattern,
    val endPoint: DashPattern,
    val style: MenuItemStyle,
    val enabled: Boolean) : ContentFactory {

    override fun createRenderer(n: AnimationContext, com: BaseLayer): ContentNode {
        return RepeaterContent(n, com, this)
    }

    companion object {
        fun forEachMenuItem(menu: Menu, ams1: (MenuItem) -> Unit) {
            menu.size().let {
                for (i in 0 until it) {
                    ams1(menu.getItem(i))
                }
            }
        }

        fun noOp1(i: Int) {}
        fun noOp2(i: Int) {}
        fun noOp3(i: Int) {}

        /**
         * Results keep the menu's order, and an empty menu gives an empty list.
         */
        fun <T> Menu.mapMenuItems(ams1: (MenuItem) -> T): ArrayList<T> {
            val mi  = arrayListOf<T>()
            forEachMenuItem(this) {
                mi.add(ams1(it))
            }
            return mi
        }

    }
}
