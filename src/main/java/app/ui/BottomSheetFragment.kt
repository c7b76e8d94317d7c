/*
 * Base bottom-sheet dialog fragment: it takes its theme from the `bottomSheetDialogTheme`
 * attribute once attached to a context, and builds the sheet from the subclass's
 * `createContentView`. It adds extra bottom padding, then captures the sheet's
 * `BottomSheetBehavior` from the layout params of the content's parent.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BottomSheetFragment<T:DimensionAware> : BottomSheetDialogFragment() {

    private  var behavior: BottomSheetBehavior<*>? = null
    var contentHolder:T? = null

    override fun getTheme(): Int {
        val context = context
        return when (context) {
            null -> super.getTheme()
            else -> BundleHelper.resolveTheme(context, intArrayOf(R.attr.bottomSheetDialogTheme), 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = createContentView()
        // Adds `R.dimen.padding`, in pixels and truncated to an int, on top of any bottom padding
        // the content view already has.
        contentView.setPadding(contentView.paddingLeft, contentView.paddingTop, contentView.paddingRight, contentView.paddingBottom + contentView.resources.getDimension(R.dimen.padding).toInt())
        dialog.setContentView(contentView)
        val parent = contentView.parent
        val parentView = parent as? View
        val p = parentView?.layoutParams as? CoordinatorLayout.LayoutParams
        // This stays null unless the content's parent is a `CoordinatorLayout` child whose
        // behavior is a `BottomSheetBehavior`.
        behavior = p?.behavior as? BottomSheetBehavior<*>
        return dialog
    }

    protected abstract fun createContentView(): View

}
