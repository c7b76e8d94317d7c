/*
 * Balances the widths of the text column and the amount in the rich summary layout. When some text
 * and the amount are visible, it measures the root and the texts. It then decides which side wraps
 * its content and which takes the constrained remaining space.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cm_prod.bad.R

class SummaryItemBinder : LayoutViewRule(R.layout.spid_item_summary_rich) {
    override fun onBind(view: View, item: SpidItem?) {
        val root = view.findViewById<ConstraintLayout>(R.id.root)

        val titleView = root.findViewById<TextView>(androidx.loader.R.id.title)

        val textView = root.findViewById<TextView>(androidx.loader.R.id.text)

        val amountView = root.findViewById<TextView>(R.id.amount)

        val textsGroup = root.findViewById<LinearLayout>(R.id.texts_group)

        val hasText = titleView.isVisible || textView.isVisible

        if (!hasText) return

        val hasAmount = amountView.isVisible

        if (hasAmount) {
            // The root is measured here so that its width can serve as the reference for both
            // sides.
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.AT_MOST)

            val width = root.measuredWidth
            // The wider of title and text counts as the text width.
            val textWidth = titleView.measureTextWidth().coerceAtLeast(textView.measureTextWidth())
            val amountWidth = amountView.measureTextWidth()

            // Each side is compared with half the root width; with a 600 px root, a 350 px text is
            // too large and a 200 px amount is not.
            val textTooLarge = textWidth > width / 2
            val amountTooLarge = amountWidth > width / 2

            // The amount wraps only when the text is too large and the amount is not; in the
            // 350/200 example, the amount wraps and the texts get 0, the match-constraint width.
            val amountParams = amountView.layoutParams as? ConstraintLayout.LayoutParams
            val textsParams = textsGroup.layoutParams as? ConstraintLayout.LayoutParams

            // Let the side that needs more than half of the width wrap its content, the other one fills the rest
            BundleHelper.safeLet(amountParams, textsParams) { amountLp, textsLp ->
                amountLp.width = if (!textTooLarge || amountTooLarge) {
                    0
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }

                // The texts wrap only when the amount is too large and the text is not; if both or
                // neither are too large, both widths are 0 and the constraints share the space.
                textsLp.width = if (amountTooLarge && !textTooLarge) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    0
                }
            }
        }
    }
}
