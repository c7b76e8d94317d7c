/*
 * Builds a bottom sheet whose view comes from a list item supplied by a subclass, with that
 * subclass's confirm and cancel items added to it. Each button dismisses the sheet and then acts
 * on contentHolder.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View

abstract class ActionDialog2: BottomSheetFragment<DimensionBase>() {

    private val confirmListener = View.OnClickListener {
        dismiss()
        contentHolder?.reset()
    }

    private val cancelListener = View.OnClickListener {
        dismiss()
        contentHolder?.apply()
    }

    override fun createContentView(): View {
        val content = getContent()
        val confirmButton = getConfirmButton()
        confirmButton.clickListener = confirmListener
        val cancelButton = getCancelButton()
        cancelButton.clickListener = cancelListener
        // Confirm is added before cancel. If createView returns null, an empty View is returned so
        // the sheet always has a view.
        content.add(confirmButton, cancelButton)

        val inflater = LayoutInflater.from(context)
        return content.createView(inflater, null) ?: View(context)
    }

    abstract fun getContent(): ListItem3

    abstract fun getCancelButton(): ListItem3

    abstract fun getConfirmButton(): ListItem3
}
