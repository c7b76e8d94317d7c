/*
 * Adds a PhoneItem to R.id.holder once the view exists when a phone type is set; otherwise it adds
 * a TextItem holding the label, or an empty string if there is none.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class PhoneDetailDialog : ValidateDialog() {

    private var phoneNumber: String? = null
    private var phoneType: PhoneInfo.PhoneType? = null
    private var label: String? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val type = phoneType
        val holder = view.findViewById<ViewGroup>(R.id.holder)
        val content = if (type != null) {
            // When a type is set and the layout has no holder, the return leaves onViewCreated
            // with nothing added.
            PhoneItem(label, phoneNumber, type).createView(layoutInflater, holder ?: return)
        } else {
            TextItem(label ?: "").createView(layoutInflater, holder)
        }

        // The safe call skips adding the view when there is no holder.
        holder?.addView(content)
    }

    companion object Factory {
    }
}
