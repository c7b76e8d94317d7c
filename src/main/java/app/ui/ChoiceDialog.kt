/*
 * Shows a two-row bottom sheet, mark as unread and cancel. Each row dismisses the sheet and then
 * reports a code through contentHolder.setDimensionPx: 1 for mark as unread, 2 for cancel. Nothing
 * is reported when contentHolder is null. The listeners are fields created once per dialog, so
 * every content rebuild reuses them.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class ChoiceDialog : BottomSheetFragment<DimensionAware>() {

    /**
     * Inside these property lambdas, this is the dialog, which the companion handlers receive as
     * s.
     */
    private val primaryClickListener = View.OnClickListener { view -> onPrimaryClick(this, view) }
    private val secondaryClickListener = View.OnClickListener { view -> onSecondaryClick(this, view) }

    override fun createContentView(): View {
        val builder =
            BottomSheetHeaderItem(getString(R.string.unread_dialog_title), this)


        val markAsUnreadText = getString(R.string.unread_dialog_mark_as_unread)
        // Both icons are loaded through appContext() rather than the fragment's own context.
        val markAsUnreadIcon = ContextCompat.getDrawable(appContext(), R.drawable.re_ic_unread)
        val cancelText = getString(R.string.commons_cancel_dialog)
        val cancelIcon = ContextCompat.getDrawable(appContext(), R.drawable.re_ic_right)
        builder.addChildren(
            BottomSheetItem(markAsUnreadText, markAsUnreadIcon, primaryClickListener),
            BottomSheetItem(cancelText, cancelIcon, secondaryClickListener)
        )

        return builder.createView(LayoutInflater.from(context), null)
    }

    companion object Factory {

        private fun onSecondaryClick(s: ChoiceDialog, view: View) {
            // The dialog is dismissed first, and contentHolder is read only afterwards.
            s.dismiss()
            s.contentHolder?.setDimensionPx(2)
        }

        private fun onPrimaryClick(s: ChoiceDialog, view: View) {
            s.dismiss()
            s.contentHolder?.setDimensionPx(1)
        }
    }
}
