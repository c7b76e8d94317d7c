/*
 * Builds a card showing a bank account's bank, branch, account number and key as four columns,
 * each with a title and a value view. For each column, a map from view id to text drives both the
 * column's layout weight and the text set on its views. The copy button is made visible and calls
 * onCopyClick when tapped.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cm_prod.bad.R

class RibIbanCard(private val bankAccount: BankAccountDetails, private val onCopyClick: () -> Unit) : ListItem3(R.layout.re_molecule_ribiban) {
	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
		val view = super.onCreateView(inflater, parent)

		val titleId = androidx.loader.R.id.title
		val valueId = R.id.value

		val bank = mapOf(titleId to "Banque", valueId to bankAccount.bankCode)
		val branch = mapOf(titleId to "Guichet", valueId to bankAccount.branchCode)
		val account = mapOf(titleId to "N° Compte", valueId to bankAccount.accountNumber)
		val key = mapOf(titleId to "Clé", valueId to bankAccount.key)

		val items = listOf(
			R.id.bank to bank,
			R.id.branch to branch,
			R.id.account to account,
			R.id.key to key
		)

		items.forEach { (id, data) ->
			val wrapper = view.findViewById<View>(id)

			// the column weight follows the longest text it shows
			val params = wrapper.layoutParams as? LinearLayout.LayoutParams
			if (params != null) {
				// The weight is the character count of the column's longest string, titles
				// included, so columns with longer content get more room. Example: an 11-digit
				// account number beats "N° Compte" (9) and gives weight 11, while "Clé" (3) with a
				// 2-character key gives weight 3.
				val longest = data.values.maxByOrNull {it?.count() ?: 1}
				params.weight = longest?.count()?.toFloat() ?: 0f
			}

			data.forEach {
				// A missing view, or one that is not a TextView, makes this cast throw.
				val textView = wrapper.findViewById<View>(it.key) as TextView
				textView.setTextOrHide(it.value)
			}
		}

		view.findViewById<ImageView>(R.id.copy_button).visibility = View.VISIBLE
		view.findViewById<ImageView>(R.id.copy_button).setOnClickListener {
			onCopyClick()
		}

		return view
	}
}
