/*
 * Error fragment used for return codes 20002 and 20003, with a fixed message, that restyles the
 * host activity's toolbar for one of them.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class ErrorToolbarFragment : ErrorFragment() {
    override fun bindViews(v: View?) {
        super.bindViews(v)
        // Only code 20002 tints the navigation icon; for 20003 the toolbar keeps its normal look.
        if (getError().returnCode == 20002) {
            // The toolbar belongs to the host activity, so this does nothing if the activity or
            // its toolbar is absent.
            activity?.findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.let { navigationIcon ->
                navigationIcon.setTint(ContextCompat.getColor(requireContext(), R.color.attachment_cell_other))
            }
        }
    }

    companion object Factory {
        fun createResult(
            result: ErrorResult,
            onActionClick: (ErrorResult) -> Unit,
            buttonLabelProvider: ((ErrorResult) -> String)?,
        ): BaseErrorFragment {
            // The message comes from a fixed string resource, not from the caller, so every result
            // gets the same text.
            return ErrorFragment.create(
                clazz = ErrorToolbarFragment::class.java,
                message = getDecodedString(R.string.error_toolbar_fragment_message),
                result,
                onActionClick,
                buttonLabelProvider)
        }
    }
}
