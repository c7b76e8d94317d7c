/*
 * Base for list items that show a titled, editable value with an optional unit. A subclass
 * supplies the input view and the way the value is read from it. While no view exists, the value
 * is held in storedValue. onCreateView pushes the title, unit, enabled state and value into the
 * inflated layout. Later setValue calls go straight to the view. Change listeners can be parked
 * and restored as a group, and validators are attached to the item as they are added.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * T is the input view type returned by getView, and V is the value type read from it.
 */
abstract class FormItem<T : View, V>(
    layoutRes: Int,
    title: String? = null,
    value: V? = null,
    var unit: String? = null,
    val inputId: Int = R.id.lisa_form_item_input,
    val titleId: Int = R.id.lisa_form_item_title,
    var unitId: Int = R.id.lisa_form_item_unit,
    var valueId: Int = R.id.lisa_form_item_value
) : ListItem3(layoutRes) {

    protected open fun onValueChanged(value: V?) {}

    protected abstract fun readValue(): V

    abstract fun getView(): T?

    private var enabled: Boolean = true
    private var title: String? =  title
    private var storedValue: V? = value
    val listeners: HashSet<(V) -> Unit> = hashSetOf()
    private val suspendedListeners = hashSetOf<(V) -> Unit>()

    /**
     * A validator whose field is still null is attached to this item before it is stored. One that
     * already has a field is stored as it is.
     */
    private val items = object: HashSet<Validator>() {
        override fun add(element: Validator): Boolean {
            if (element.field == null) {
                element.attach(this@FormItem)
            }
            return super.add(element)
        }
    }

    override var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
            setViewEnabled(isEnabled)
        }

    fun addListener(listener: (Any?) -> Unit) {
        // Each call wraps the listener in a new lambda. Adding the same listener twice therefore
        // registers it twice, and the original function cannot be found in listeners to remove it.
        listeners.add { listener(it) }
    }

    var value: V
        get() = readValue()
        /**
         * A plain setter would compile to a JVM method named setValue and clash with the open
         * setValue(V) below, so it is renamed.
         */
        @JvmName("assignValue") set(newValue) = setValue(newValue)

    open fun setValue(newValue: V) {
        val itemView = this.itemView;
        if (itemView != null) { // View already created
            onValueChanged(newValue);
            updateValue(newValue)
        } else {
            // View not created yet, keep the value for onCreateView
            storedValue = newValue;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val viewRoot = super.onCreateView(inflater, parent)
        updateTitle(getTitle())
        updateUnit(unit)
        this.setViewEnabled(isEnabled) // update state
        // The value is applied last, after title, unit and enabled state, and it uses storedValue,
        // which holds the constructor value or the latest setValue made before creation.
        this.onValueChanged(storedValue)
        updateValue(storedValue);
        getView() ?.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                // Saves what the user typed when the input leaves the window, so a later
                // onCreateView restores it instead of an older value.
                storedValue = readValue()
            }

            override fun onViewAttachedToWindow(v: View) {}
        })
        return viewRoot;
    }

    open fun getTitle(): String? = title
    open fun setTitle(title: String?) {
        this.title = title
        updateTitle(title)
    }

    fun suspendListeners() {
        // Listeners added while suspended stay in listeners and are merged with the parked ones on
        // resume. Duplicates collapse because both are sets.
        suspendedListeners.addAll(listeners)
        listeners.clear()
    }

    fun resumeListeners() {
        listeners.addAll(suspendedListeners)
        suspendedListeners.clear()
    }

    open fun updateTitle(title: String?) {
        val parent = itemView
        val titleDOM = parent?.findViewById<TextView>(titleId)
        titleDOM?.text = title
    }

    protected open fun updateUnit(unit: String?) {
        val parent = itemView
        val unitDOM = parent?.findViewById<TextView>(unitId)
        unitDOM?.text = unit
    }

    protected open fun updateValue(value: V?) {
        val parent = itemView
        val valueDOM = parent?.findViewById<TextView>(valueId)
        valueDOM?.text = value?.toString()
    }

    open fun setViewEnabled(enabled: Boolean) {
        val view = getView()
        view?.isEnabled = enabled
    }

    fun getItems() = items
}
