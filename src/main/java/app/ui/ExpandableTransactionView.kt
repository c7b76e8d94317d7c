/*
 * A list cell that switches between a collapsed title and a holder of transaction rows. It
 * animates fade, indicator rotation and content height. expand shows the holder and waits for the
 * next pre-draw, so the holder's measured height is ready. collapse shows the title and waits for
 * the next global layout. savedHeight keeps the first measured holder height for later runs. The
 * companion builds SimpleCellItem rows from a Transaction2's data.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.cm_prod.bad.R

class ExpandableTransactionView(
    layoutRes: Int,
    private val title: String? = null,
    private val initiallyExpanded: Boolean = false,
    private val onExpand: () -> Unit = {}
) : ListItem3(layoutRes) {
    private val collapsedTitleTV by viewOf<TextView>(R.id.collapsed_title)
    private val indicator by viewOf<ImageView>(R.id.indicator)
    private val transactionsInfoHolder by viewOf<ViewGroup>(R.id.lisa_holder)
    private val contentHolder: ViewGroup? by viewOf(R.id.content_holder)
    private val toggleView by viewOf<View>(R.id.clickable_view)
    // Flips at once when a toggle starts, before the animation ends.
    private var expanded = false
    // 0 means not measured yet. Once set, it is never measured again, so later changes to the
    // holder's content do not update it.
    private var savedHeight = 0

    val isExpanded get() = expanded

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        collapsedTitleTV?.text = title
        // Without a title or holder, show the holder directly and hide the indicator
        collapsedTitleTV?.let {
            it.isVisible = true
            transactionsInfoHolder?.let { holder -> holder.isVisible = false }
        } ?: run {
            transactionsInfoHolder?.isVisible = true
            indicator?.let { it.isVisible = false }
        }
        toggleView?.setOnClickListener(this::onToggleClick)
        // An initial expansion does not call onExpand.
        if (initiallyExpanded) {
            expand()
        }
        return view
    }

    private fun onToggleClick(view: View) {
        if (!expanded) {
            expand()
            // onExpand runs after the animation is scheduled but before it plays.
            onExpand()
        } else {
            collapse()
        }
    }

    private fun expand() {
        expanded = true
        transactionsInfoHolder?.let { holder ->
            holder.isVisible = true
            // The holder must be visible first so that it gets measured before the pre-draw
            // callback runs.
            holder.viewTreeObserver?.addOnPreDrawListener(PreDrawExpander(holder, this))
        }
    }

    // The holder is not hidden here; CollapseAnimatorListener hides it when the fade ends. If the
    // layout has no collapsed_title, only the flag changes and the holder stays visible.
    fun collapse() {
        expanded = false
        collapsedTitleTV?.let {
            collapsedTitleTV?.isVisible = true
            collapsedTitleTV?.viewTreeObserver?.addOnGlobalLayoutListener(GlobalLayoutExpander(it, this))
        }
    }


    private class PreDrawExpander(
        private val holder: ViewGroup,
        private val cell: ExpandableTransactionView
    ) : ViewTreeObserver.OnPreDrawListener {
        /**
         * Removing itself first makes it run once. Returning false skips this frame, so the first
         * frame drawn is the animation's first frame at alpha 0. The height grows from the title's
         * measured height to savedHeight, for example from 48 to 300 px.
         */
        override fun onPreDraw(): Boolean {
            holder.viewTreeObserver?.removeOnPreDrawListener(this)
            holder.alpha = 0f
            if (cell.savedHeight == 0) {
                cell.savedHeight = holder.measuredHeight
            }
            AnimatorSet().apply {

                playTogether(
                    ObjectAnimator.ofFloat(cell.transactionsInfoHolder, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(cell.indicator, "rotation", 0f, 180f),
                    HeightAnimatorCallable.createRangeAnimator(
                        cell.contentHolder,
                        cell.collapsedTitleTV?.measuredHeight ?: 0,
                        cell.savedHeight,
                        200L
                    )
                )
                addListener(ExpandAnimatorListener(cell))
                // The set's duration applies 200 ms to every child animator.
                duration = 200L
                start()
            }
            return false
        }

        private class ExpandAnimatorListener(private val cell: ExpandableTransactionView) :
            AnimatorListenerAdapter() {
            /**
             * The title is hidden as soon as the expansion starts.
             */
            override fun onAnimationStart(animation: Animator) {
                cell.collapsedTitleTV?.isVisible = false
            }
        }
    }

    private class GlobalLayoutExpander(private val textView: TextView, private val cell: ExpandableTransactionView) : ViewTreeObserver.OnGlobalLayoutListener{
        /**
         * Runs once. The title fades in while the holder fades out, and the height shrinks from
         * savedHeight to the title's measured height.
         */
        override fun onGlobalLayout() {
            textView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            textView.alpha = 0f
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(cell.collapsedTitleTV, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(cell.transactionsInfoHolder, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(cell.indicator, "rotation", 180f, 0f),
                    HeightAnimatorCallable.createRangeAnimator(
                        cell.contentHolder,
                        cell.savedHeight,
                        textView.measuredHeight,
                        200L
                    )
                )
                addListener(CollapseAnimatorListener(cell))
                duration = 200L
                start()
            }
        }

        private class CollapseAnimatorListener(private val cell: ExpandableTransactionView) :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hiding only at the end keeps the holder visible while it fades out.
                cell.transactionsInfoHolder?.isVisible = false
            }
        }
    }

    companion object {

        /**
         * Always starts with a label row. Then it adds one row for each datum whose description is
         * not empty; a null description counts as empty. Only the last datum row loses its margin,
         * so with no data the label row keeps its margin.
         */
        fun buildCells(
            @LayoutRes layout: Int = R.layout.element_security_transaction_content_cell_colored,
            transaction: Transaction2
        ): Array<ListItem3> {
            val items = ArrayList<ListItem3>()
            // Transaction label
            items.add(
                SimpleCellItem(
                    layout,
                    EncodedStringLoader.getDecodedString(R.string.label),
                    transaction.transactionLabel
                )
            )
            val filteredData = transaction.data.filter { it.description?.isNotEmpty() ?: false }
            filteredData.forEachIndexed { index, datum ->
                items.add(
                    SimpleCellItem(layout, datum.description, datum.value).apply {
                        if (index == filteredData.size - 1) {
                            setMarginEnabled(false)
                        }
                    }
                )
            }
            return items.toTypedArray()
        }

        fun buildFilteredCells(
            @LayoutRes layout: Int = R.layout.element_security_transaction_content_cell_colored,
            transaction: Transaction2,
            fullInfo: Boolean = false
        ): Array<ListItem3> {
            val items = ArrayList<ListItem3>()
            // No label row is added, and INFO entries are always dropped. Unless fullInfo is set,
            // only DATE and BENEF_CPT are kept when hasVirementEnabled is true, or only PAN
            // otherwise. For example, codes PAN, DATE and INFO with the flag false give one PAN
            // row, with its margin disabled.
            var filteredData = transaction.data.filter { !it.description.isNullOrEmpty() && it.code != "INFO" }
            if (!fullInfo) {
                filteredData = filteredData.filter {
                    // This check runs again for each datum.
                    if (PaymentFlowHelper.hasVirementEnabled(transaction)) {
                        arrayOf("DATE", "BENEF_CPT").contains(it.code)
                    } else {
                        it.code == "PAN"
                    }
                }
            }
            filteredData.forEachIndexed { index, datum ->
                items.add(
                    SimpleCellItem(layout, datum.description, datum.value).apply {
                        if (index == filteredData.size - 1) {
                            setMarginEnabled(false)
                        }
                    }
                )
            }
            return items.toTypedArray()
        }
    }
}
