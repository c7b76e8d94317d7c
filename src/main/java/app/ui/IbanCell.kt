/*
 * Builds the IBAN row with two labelled blocks, one for the bank code and one for the account
 * number, plus a copy button that just calls onCopyClick. Each block's title and value views are
 * filled from a small id-to-text map. The block's layout weight is set from the length of its
 * longest text, so longer values get more width.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.cm_prod.bad.R

class IbanCell(private val account: BankAccountDetails,
               private val onCopyClick: () -> Unit) :
        ListItem3(R.layout.re_molecule_iban) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)
        view.apply {
            arrayOf(
                    R.id.bank to mapOf(
                            R.id.title to "Banque",
                            R.id.value to account.bankCode
                    ),
                    R.id.account to mapOf(
                            R.id.title to "N\u00b0 Compte",
                            R.id.value to account.accountNumber
                    )
            ).forEach { (containerId, content) ->
                val container = findViewById<View>(containerId)
                // The container's weight follows the length of its longest text
                content.maxByOrNull { (_, value) -> value?.length ?: 1 }?.let { (_, longestValue) ->
                    (container.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        // Example: the title "N° Compte" has length 9, so an 11-character account
                        // number sets the weight to 11. A null or shorter number leaves it at 9,
                        // because a null counts as 1 when ranking.
                        weight = longestValue?.length?.toFloat() ?: 0f
                    }
                }
                content.forEach { (id, text) ->
                    val tv = container.findViewById<TextView>(id)
                    ShapeData.setTextOrHide(tv, text)
                }
            }
            findViewById<ImageView>(R.id.copy_button).apply {
                isVisible = true
                setOnClickListener { onCopyClick() }
            }
        }

        return view
    }
}
