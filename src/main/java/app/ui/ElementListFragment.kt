/*
 * Keeps an ordered list of ListItem3 elements and a separate list of buttons, and mirrors each
 * list into a view container found in the inflated layout. createView inflates layoutId, finds
 * both holders and builds a view for every item already in the lists. Later add, remove and
 * replace calls change the list at once. They change the holder's views through
 * FragmentHelper.runWhenReady, and only when that holder exists. Each mutating call then fires
 * onElementsChanged, which subclasses may override.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

abstract class ElementListFragment : BaseFragment() {

    val elements = ArrayList<ListItem3>()

    /**
     * Recomputed on every read, so it reflects the current tree, including nested children and
     * leftItems.
     */
    open val allElements get() = collectElements()

    @JvmField
    var buttons = ArrayList<ListItem3>()

    /**
     * Both holders are null until createView runs; mutations made before that touch only the
     * lists, and createView then builds views from them.
     */
    private var holder: ViewGroup? = null
    private var buttonHolder: ViewGroup? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater?.inflate(layoutId, container, false)
        holder = root?.findViewById(R.id.lisa_holder)
        buttonHolder = root?.findViewById(R.id.lisa_button_holder)
        // Saving view state is turned off for the root and both holders, so their contents come
        // only from the lists, never from restored state.
        root?.isSaveEnabled = false
        root?.isSaveFromParentEnabled = false
        holder?.isSaveFromParentEnabled = false
        buttonHolder?.isSaveFromParentEnabled = false
        if (inflater != null) {
            holder?.let { holder ->
                elements.forEach {
                    holder.addView(it.createView(inflater, holder))
                }
            }

            buttonHolder?.let { holder ->
                buttons.forEach {
                    holder.addView(it.createView(inflater, holder))
                }
            }
        }
        // If inflation yields nothing, a blank View built from AppContext is returned and both
        // holders stay null.
        return root ?: View(AppContext.getAppContext())
    }

    open val layoutId: Int get() {
        return R.layout.re_lisa_detail_layout
    }

    open fun onElementsChanged() {

    }

    /**
     * Depth-first pre-order: each item is followed by its children's subtree, then its leftItems'
     * subtree; an item A with children [B] and leftItems [C] yields [A, B, C].
     */
    protected fun collectElements(items: List<ListItem3> = elements): ArrayList<ListItem3> {
        return ArrayList<ListItem3>().apply {
            items.forEach { item ->
                add(item)
                addAll(collectElements(item.children))
                addAll(collectElements(item.leftItems))
            }
        }
    }

    /**
     * A null position appends; otherwise the same index is used for the list and the view, with -1
     * meaning append in addView; an index past the list size throws from ArrayList.add.
     */
    open fun <T : ListItem3> addElement(element: T, position: Int? = null): T {
        if (position != null) {
            elements.add(position, element)
        } else {
            elements.add(element)
        }
        holder?.let { holder ->
            FragmentHelper.runWhenReady(this) {
                val inflater = LayoutInflater.from(holder.context)
                val view = element.createView(inflater, holder)
                holder.addView(view, position ?: -1)
            }
        }
        onElementsChanged()
        return element
    }

    open fun removeAllElements() {
        // Iterates over a copy because removeElement shrinks elements during the loop, which would
        // otherwise throw ConcurrentModificationException.
        elements.toList().forEach {
            removeElement(it)
        }
        buttons.toList().forEach {
            removeButton(it)
        }
        // onElementsChanged has already fired once per removed item; this is one extra call, made
        // even when both lists were empty.
        onElementsChanged()
    }

    fun removeElement(element: ListItem3) {
        elements.remove(element as ListItem3?)
        holder?.let { holder ->
            FragmentHelper.runWhenReady(this) {
                holder.removeView(element.itemView)
            }
        }
        onElementsChanged()
    }

    fun <T : ListItem3> replaceElement(oldElement: ListItem3, newElement: T): T {
        // If oldElement is not in the list, indexOf returns -1 and the add below throws
        // IndexOutOfBoundsException.
        val index = elements.indexOf(oldElement)
        elements.remove(oldElement as ListItem3?)
        elements.add(index, newElement)

        holder?.let { holder ->
            FragmentHelper.runWhenReady(this) {
                // The child index is read before removal so the new view takes exactly the slot of
                // the old one.
                val viewIndex = holder.indexOfChild(oldElement.itemView)
                holder.removeView(oldElement.itemView)
                val inflater = LayoutInflater.from(holder.context)
                holder.addView(newElement.createView(inflater, holder), viewIndex)
            }
        }

        onElementsChanged()
        return newElement
    }

    /**
     * Buttons have no position argument and are always appended, in both the list and
     * buttonHolder.
     */
    fun <T : ListItem3> addButton(button: T): T {
        buttons.add(button as ListItem3)
        buttonHolder?.let { holder ->
            FragmentHelper.runWhenReady(this) {
                val inflater = LayoutInflater.from(holder.context)
                holder.addView(button.createView(inflater, holder))
            }
        }
        onElementsChanged()
        return button
    }

    fun removeButton(button: ListItem3) {
        buttons.remove(button as ListItem3?)
        buttonHolder?.let { holder ->
            FragmentHelper.runWhenReady(this) {
                button.let { button ->
                    holder.removeView(button.itemView)
                }
            }
        }
        onElementsChanged()
    }
}
