/*
 * Wraps a list fragment's content in a card layout chosen by the item type in its arguments. The
 * create factory puts the type and an optional holder into a bundle. itemType lazily reads the
 * type back, and cardLayoutId maps it to a layout. createView inflates that card and nests the
 * parent's view inside the card's container, except for the more button, which shows only the
 * card.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.Serializable

typealias ItemHolder = Serializable?

abstract class ItemFragment: ElementListFragment() {

    enum class ItemType {
        LEFT,
        RIGHT,
        CENTER,
        MORE_BUTTON,
        SINGLE,
        MANAGE
    }

    // This is null when there are no arguments or the stored value is not an ItemType, and a null
    // type gets the plain card layout.
    protected val itemType by lazy { arguments?.getSerializable("EXTRA_ITEM_TYPE") as? ItemType }

    private val cardLayoutId by lazy {
        when(itemType) {
            ItemType.LEFT -> R.layout.re_organism_widget_left
            ItemType.RIGHT -> R.layout.re_organism_widget_right
            ItemType.SINGLE -> R.layout.re_organism_widget_single
            ItemType.MORE_BUTTON -> R.layout.re_organism_widget_more
            ItemType.MANAGE -> R.layout.re_organism_widget_manage
            else ->  R.layout.re_organism_widget
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = with(inflater?.inflate(cardLayoutId, container, false) ?: View(EIApplication.getAppContext())) {

            // The more button card has no inner content, while every other type, null included,
            // gets the parent view added to its container.
            if (itemType != ItemType.MORE_BUTTON ) {
                val innerView: View = super.createView(inflater, findViewById<ViewGroup>(R.id.container), savedInstanceState)
                findViewById<FrameLayout>(R.id.container)?.addView(innerView)
            }

        return@with this
    }

    companion object {
        fun <T: ItemFragment> create(fragmentClass: Class<out T>, type: ItemType, holder: ItemHolder = null): T? {

            // The holder is stored under its own key and can be null when no holder is given.
            val data = Bundle().also {
                it.putSerializable("EXTRA_ITEM_HOLDER", holder)
                it.putSerializable("EXTRA_ITEM_TYPE", type) }

            return newFragment(fragmentClass, data)
        }
    }
}
