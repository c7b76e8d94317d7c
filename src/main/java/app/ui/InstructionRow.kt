/*
 * Shows one instruction text taken from either a plain String or an InstructionItemContent; any
 * other data, null included, hides the text view. The layout can be swapped through the
 * constructor, and the class is open for subclasses.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

internal open class InstructionRow(context: Context, layoutId: Int = R.layout.re_molecule_list_instruction) :
    BaseItemView(context, layoutId) {
    private val instructionView = findViewById<TextView>(R.id.instruction)

    override fun bindData(data: Any?, viewModel: PagingItem) {
        when (data) {
            is String -> {
                instructionView.setTextOrHide(data)
                return
            }
            is InstructionItemContent -> {
                instructionView.setTextOrHide(data.instruction)
                return
            }
            else -> instructionView.setVisible(false)
        }
    }
}
