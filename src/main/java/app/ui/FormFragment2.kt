/*
 * Base for list-based forms that assigns keyboard actions to the input fields and runs validation.
 * Whenever a form item is added or the primary action changes, refreshActions reassigns the
 * actions. validateFields then collects the invalid validators of the clickable items and calls
 * exactly one of the two abstract callbacks.
 */
package app.ui

import android.os.Bundle
import android.view.WindowManager
import app.ui.InputField.InputOptions

abstract class FormFragment2 : ElementListFragment() {
    /**
     * Set in init; the default primary action runs validateFields.
     */
    private var primaryAction: InputOptions

    /**
     * By default the done action shows the keyboard again for the given view.
     */
    protected open val clearAction: InputOptions = InputOptions(
        null,
        onDoneAction = { view -> ViewUtils.showKeyboard(view) },
        enterKeyAction = 5
    )

    protected open val placeholderAction: InputOptions = InputOptions(null, enterKeyAction = 5)
    protected open val adjustResizeEnabled = false
    protected open val showInitialFragment = false
    open val softInputMode: Int = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    init {
        // A retained fragment survives configuration changes, so the form's elements and actions
        // persist.
        setRetainInstance(true)
        this.primaryAction = InputOptions(null, onDoneAction = { view -> this.validateFields() })
    }

    abstract fun onInvalidFields(invalidItems: List<Validator>)

    abstract fun onAllFieldsValid()

    protected open fun getPrimaryAction(): InputOptions {
        return this.primaryAction
    }

    protected open fun setPrimaryAction(primaryAction: InputOptions) {
        this.primaryAction = primaryAction
        refreshActions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (this.showInitialFragment) {
            addElement<ContentItem>(ContentItem())
        }

        // The soft input mode is applied only when the fragment is attached to an activity with a
        // window.
        if (this.adjustResizeEnabled) {
            val window = getActivity()?.window

            if (window != null) {
                window.setSoftInputMode(softInputMode)
            }
        }
    }

    /**
     * Recomputed on each access: only FormItems that are currently clickable count, in list order.
     */
    val activeItems: List<FormItem<*, *>>
        get() {
            return allElements.filterIsInstance<FormItem<*, *>>()
                .filter { item: FormItem<*, *> -> item.isClickable }
        }

    override fun <T : ListItem3> addElement(element: T, position: Int?): T {
        val addedItem = super.addElement(element, position)

        // A new form item can change which input is last, so the actions are reassigned.
        if (element is FormItem<*, *>) {
            refreshActions()
        }

        return addedItem
    }

    protected fun refreshActions() {
        // First resets every InputField in the list, including non-clickable ones, to clearAction.
        elements.filterIsInstance(InputField::class.java)
            .forEach { field -> field.setOptions(this.clearAction) }

        val firstItem = activeItems.firstOrNull()

        if (firstItem is InputField) {
            firstItem.setOptions(this.getPrimaryAction())
        }

        // Traced backwards: with active items A input, B input, C button, C sets hasNext false, B
        // gets clearAction, and A gets placeholderAction. When the last active item is an input,
        // it gets the primary action.
        var hasNext: Boolean? = null

        // Walking backwards, each input's action depends on whether the item after it is an input too
        for (item in activeItems.toList().reversed()) {
            val hasPrevious = item is InputField

            if (hasPrevious) {
                item.setOptions(
                    when (hasNext) {
                        true -> this.placeholderAction
                        false -> this.clearAction
                        null -> getPrimaryAction()
                    }
                )
            }

            hasNext = hasPrevious
        }
    }

    open fun validateFields() {
        // Each active item contributes its validators through getItems. A form with no active
        // items has no invalid fields and counts as all valid.
        val invalidFields = activeItems.flatMap { item -> item.getItems() }
            .filterNot { field -> field.isValid }

        if (invalidFields.isEmpty()) {
            onAllFieldsValid()
        } else {
            onInvalidFields(invalidFields)
        }
    }
}
