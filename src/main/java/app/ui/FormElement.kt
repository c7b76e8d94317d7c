/*
 * Builds one form section from a SpidItem: init turns each input into a typed FormItem, keeps
 * those items as requirements and sets the starting visibility. Once the view exists, each
 * FormItemHost requirement is inflated into the FrameLayout its input's position id names. Every
 * item change makes all of the fragment's itemHolders recheck their conditions.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cm_prod.bad.R

class FormElement(override val fragment: SpidFormFragment, item: SpidItem) :
    FormItemGroup(fragment, item) {

    /**
     * Stays null when the item has no condition, so updateVisibility then leaves the visibility
     * set in init unchanged.
     */
    private var conditionChecker: SpidItemResolver? = null

    /** The form this element belongs to, under the name the input hosts read. */
    val fragment2: SpidFormFragment
        get() = fragment

    init {
        // Inputs of a type createElement does not map give null and are dropped, so they never get
        // a view.
        item.inputs?.mapNotNull { input -> createElement(input) }
            ?.forEach { requirement ->
                addRequirements(requirement)
            }
        conditionChecker = if (item.condition != null) {
            SpidItemResolver(this, this.fragment)
        } else null

        setVisible(item.isVisible)
    }

    fun updateVisibility() {
        conditionChecker?.apply {
            setVisible(allMatched())
        }
    }

    private var attached = false
    val isAttached get() = attached

    override fun navigate() {
        attached = true
        // Every FormItemHost of the whole form, not only this element's own, is given this element
        // as its entry before the base navigation runs.
        fragment.allElements.filterIsInstance<FormItemHost>().forEach { controller ->
            controller.setEntry(this)
        }
        super.navigate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        // Requirements go in only after the base view exists, because inflateRequirements looks
        // their position views up inside it.
        inflateRequirements(requirements, inflater)
        // Assigning error to itself reruns its setter, so a message set before the view existed
        // now reaches the error view or the text field.
        error = error
        return view
    }

    private fun createElement(input: SpidInput): FormItem<*, *>? {
        val item: FormItem<*, *>? = when (input.type) {
            SpidInput.InputType.TEXT, SpidInput.InputType.PASSWORD, SpidInput.InputType.NUMBER -> DecimalInputField(
                this,
                input
            )

            SpidInput.InputType.CHECKBOX -> BooleanItem(this, input)

            SpidInput.InputType.RADIO -> AdapterInput(this, input)

            SpidInput.InputType.LISTPICKER -> SpinnerSelectInput(this, input)

            // Date inputs that BundleHelper.isDateInput rejects fall back to a FormFieldElement.
            SpidInput.InputType.DATE -> if (BundleHelper.isDateInput(input)) DateElement(
                this,
                input
            ) else FormFieldElement(
                this,
                input
            )

            SpidInput.InputType.TIME -> TextFieldElement(this, input)

            SpidInput.InputType.SLIDER -> SliderInput(this, input)

            SpidInput.InputType.INCREMENTAL_NUMBER -> RangeInput(this, input)

            SpidInput.InputType.SCAN -> ElementItem(this, input)

            SpidInput.InputType.BAR_CODE_SCANNER -> TextItem3(this, input)

            SpidInput.InputType.RATING -> SliderItem(this, input)

            SpidInput.InputType.SELECTABLES -> SelectableItemsField(this, input)
            else -> null
        }

        item?.isEnabled = !input.isReadOnly


        (item as FormItemHost?)?.apply {
            refreshInterceptor()
            fragment.submitController?.loadElement(this)
        }
        // Any change may alter the visibility conditions of the other items
        item?.addListener {
            fragment.itemHolders.forEach { itemHolder ->
                itemHolder.updateVisibility()
            }
        }

        return item
    }

    private fun addRequirements(vararg items: FormComponent) {
        requirements.addAll(items)
        // Requirements added once the view exists are inflated at once; before that only the list
        // grows and onCreateView inflates them later.
        view?.also {
            val context = it.context
            inflateRequirements(
                items.toList(),
                LayoutInflater.from(context)
            )
        }
    }


    var error: String? = item.error
        set(value) {
            val fields = children.filterIsInstance<DecimalInputField>()
            // Prefer the item's own error view, else the single text field shows the error
            view?.findViewById<TextView>(R.id.spid_technical_error)?.apply {
                setTextOrHide(value)
            } ?: run {
                // With no error view and zero or several text fields, the message is shown nowhere
                // but is still stored.
                if (fields.size == 1) {
                    fields.first().setErrorText(value)
                }
            }

            field = value
        }

    private fun inflateRequirements(items: List<FormComponent>, inflater: LayoutInflater) {
        items.forEach { item ->
            if (item is FormItemHost) {
                // Hosts whose input has no position id, or whose id is missing from the view, are
                // skipped; a matching view that is not a FrameLayout throws.
                item.spec.positionId()?.also { positionId ->
                    val positionView = view?.findViewById<ViewGroup>(positionId)
                    positionView?.also {
                        if (positionView is FrameLayout) {
                            positionView.addView(item.createView(inflater, positionView))
                            item.attachInterceptor(positionView)
                        } else {
                            throw RuntimeException(
                                "Input holder must be a FrameLayout for requirements"
                            )
                        }
                    }

                }
            }
        }
    }
}
