/*
 * Renders one month's balance as a page cell. The factory packs the month's date and category
 * summaries, its page index and the page count into the arguments Bundle, and lazy properties read
 * them back. createView fills the date, income, expense and difference fields and colours the
 * difference background. Only while a screen reader is active does it also show the previous and
 * next buttons. Each tap goes to the parent's setSelectedPage when the parent is a
 * BalanceFragment.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.io.Serializable
import kotlin.math.abs

class MonthBalanceCell : BaseFragment() {

    companion object {

        /**
         * The cast throws at runtime if the given Pair is not Serializable.
         */
        fun newInstance(balance: Pair<DateValue, List<CategorySummary>>, index: Int, size: Int) =
            BaseFragment.newInstance(
                MonthBalanceCell::class.java,
                Bundle().withSerializable("BALANCE_EXTRA", balance as Serializable)
                    .put("INDEX_EXTRA", index)
                    .put("SIZE_EXTRA", size)
            )
    }

    /**
     * Null when there are no arguments or the stored value is not a Pair, and createView then
     * skips all field binding.
     */
    val balance: Pair<DateValue, List<CategorySummary>>? by lazy {
        @Suppress("UNCHECKED_CAST")
        arguments?.getSerializable("BALANCE_EXTRA") as? Pair<DateValue, List<CategorySummary>>
    }

    /**
     * Bundle.getInt yields 0 for an absent key, so this is null only when arguments itself is
     * null.
     */
    val index: Int? by lazy {
        arguments?.getInt("INDEX_EXTRA")
    }
    val size: Int? by lazy {
        arguments?.getInt("SIZE_EXTRA")
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null inflater leaves view null, and the method then returns a blank View instead.
        val view = inflater?.inflate(R.layout.re_molecule_pfm_balance_cell, container, false)
        if (balance != null) {
            view?.findViewById<TextView>(R.id.date)?.text = balance?.first?.format("MMMM\nyyyy")
            // Each total is the first summary whose categoryId matches the root category, and a
            // missing one leaves that field's amount null.
            val incomes: CategorySummary? = balance?.second?.firstOrNull {
                it.categoryId == RootCategory.INCOME.id
            }
            val expenses: CategorySummary? = balance?.second?.firstOrNull {
                it.categoryId == RootCategory.SPENDINGS.id
            }
            view?.findViewById<BadTextView>(R.id.incomes)
                ?.setAmount(incomes?.money, null)
            view?.findViewById<BadTextView>(R.id.expenses)
                ?.setAmount(expenses?.money, null)
            view?.findViewById<BadTextView>(R.id.difference)?.apply {
                val incomesV = incomes
                val expensesV = expenses
                // This is true only when incomes exist and either expenses are absent or the
                // income magnitude is strictly larger. With neither present, the text is cleared
                // and the negative background still applies.
                val balanceIsPositive = if (incomesV == null) {
                    if (expensesV != null) {
                        setAmount(expensesV.money, null)
                        false
                    } else {
                        this.text = null
                        false
                    }
                } else {
                    if (expensesV == null) {
                        setAmount(incomesV.money, null)
                        true
                    } else {
                        // Comparing magnitudes ignores the sign of the stored amounts: 1000
                        // against 400 is positive, while 500 against 500 falls to negative.
                        if (abs(incomesV.money.amount) > abs(expensesV.money.amount)) {
                            setAmount(incomesV.money.add(expensesV.money), null)
                            true
                        } else {
                            setAmount(incomesV.money.add(expensesV.money), null)
                            false
                        }
                    }
                }
                setBackgroundRes(
                    if (balanceIsPositive) {
                        R.drawable.re_balance_positive_background
                    } else {
                        R.drawable.re_balance_negative_background
                    }
                )
            }
            // The buttons are bound only inside the balance branch, so a cell without a balance
            // never shows them.
            bindMonthButtons(view)
        }
        view?.setOnClickListener { openMonth(it) }
        return view ?: View(context)
    }

    private fun bindMonthButtons(view: View?) {
        val accessibility: Boolean = AccessibilityAnnouncer.isScreenReaderActive()

        // The previous button needs an earlier page, so index 0 leaves it as the layout has it.
        if (accessibility && index != null && index!! > 0 && view != null) {
            view.findViewById<StyledMaterialButton>(R.id.previous_month)?.apply {
                visible = true
                setOnClickListener { goToPreviousMonth(index!!, it) }
            }
        }
        // The next button needs a following page: with size 3, index 2 fails 2 < 2, while index 1
        // passes.
        if (accessibility && index != null && size != null && index!! < size!! - 1 && view != null) {
            view.findViewById<StyledMaterialButton>(R.id.next_month)?.apply {
                visible = true
                setOnClickListener { goToNextMonth(index!!, it) }
            }
        }
    }

    private fun openMonth(@Suppress("unused") it: View?) {
        // This selects the cell's own page, and a null index or a parent of another type makes the
        // tap do nothing.
        index?.let { (parentFragment as? BalanceFragment)?.setSelectedPage(it) }
    }

    private fun goToPreviousMonth(index: Int, @Suppress("unused") it: View?) {
        (parentFragment as? BalanceFragment)?.setSelectedPage(index - 1)
    }

    private fun goToNextMonth(index: Int, @Suppress("unused") it: View?) {
        (parentFragment as? BalanceFragment)?.setSelectedPage(index + 1)
    }

}
