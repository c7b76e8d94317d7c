/*
 * Shows one phone contact as a row: the name with the search query in bold, plus a number and a
 * selection mark only for selected contacts. bindData is the single entry point, and it sets the
 * name, number and selection mark again on every bind.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Handles the display of a contact
 *
 * @param [PhoneContact] as data
 */
class SelectContactView(
    context: Context,
    private val showSelection: Boolean
) : BaseItemView(context, R.layout.re_molecule_select_contact) {

    private val nameView: TextView = findViewById(R.id.name)
    private val phoneView: TextView = findViewById(R.id.phoneNumber)
    private val selectedIcon: ImageView = findViewById(R.id.selected)
    private val iconView: ImageView = findViewById(R.id.icon)

    constructor(context: Context) : this(context, true)

    override fun bindData(data: Any?, position: PagingItem) {
        // Data must be a non-null PhoneContact; anything else throws.
        val contact = (data!! as PhoneContact)
        bindName(contact)
        bindPhone(phoneView, contact)
        // The mark needs both showSelection and the contact's own flag; the one-argument
        // constructor turns showSelection on.
        selectedIcon.setVisible(showSelection && contact.isSelected)
    }

    private fun bindName(contact: PhoneContact) {
        var name: CharSequence = contact.name.toTitleCase()
        contact.contactQuery?.let {
            // Only the first case-insensitive match is bolded: if the title-cased name is "Jean
            // Dupont" and the query is "dup", index is 5 and characters 5 to 8 become bold.
            val index = name.indexOf(it, ignoreCase = true)
            name = SpannableString(name).apply {
                setSpan(StyleSpan(Typeface.BOLD), index, index + it.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        nameView.text = name
    }

    private fun bindPhone(view: TextView, contact: PhoneContact) {
        view.setTextOrHide(
            if (contact.isSelected) contact.selectedNumber.format(PhoneFormats.nationalFormatter) else null
        )
    }
}
