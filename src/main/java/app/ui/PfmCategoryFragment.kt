/*
 * Lists a category's transactions between the dates in the host activity's intent, paged and
 * grouped by calendar month. createRequest turns the page token into an offset, groupByDate
 * buckets operations by month start, and createDateHeader builds each month's header: a
 * CarbonSummary when carbon estimation applies, else a date and total. Header rows use their own
 * view type, which createViewHolder maps to a header cell.
 */
package app.ui

import com.cm_prod.bad.R
import java.util.Calendar

open class PfmCategoryFragment : AccountOperationsFragment2() {

    private val selectedCategory by lazy {
        // Read lazily from the activity intent; the first read is cached, even a null one.
        activity?.intent?.extras?.getSerializable("EXTRA_SELECTED_PFM_CATEGORY") as? Category
    }
    private val startDate by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_DATE_START") as? DateValue
    }
    private val endDate by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_DATE_END") as? DateValue
    }
    private val zeroDate by lazy {
        val calendar = Calendar.getInstance()
        // Calendar.set(year, month, date, hour, minute, second) gives year 0, January 1st,
        // midnight; groupByDate overwrites only the month and year.
        calendar[0, Calendar.JANUARY, 1, 0, 0] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.time
    }

    override fun getLayoutResId(): Int =
        R.layout.re_fragment_pfm_category_operations_shimmer

    override fun onResume() {
        super.onResume()
        PfmFragment.pfmTypeFromId(selectedCategory?.categoryRootId).sendAnalytics(R.string.AnalyticsPfmCategory_view, R.string.AnalyticsPfmCategory_view_format, selectedCategory?.label)
    }

    override fun getTitle(): String = selectedCategory?.label ?: ""

    override fun createRequest(reload: Boolean): CachedRequest {
        // An absent or non-integer token gives a null offset; any Throwable from the parse is
        // swallowed.
        val page = try {
            getNextPageToken()?.toInt()
        } catch (e: Throwable) {
            null
        }
        return PfmRepository().pfmTransactions(
                dateFrom = startDate,
                dateTo = endDate,
                category = selectedCategory,
                offset = page,
                hot = reload,
                type = AnalysisMode.ANALYSE.value
        )
    }

    override fun groupByDate(operations: List<Operation>): Map<Long, List<Operation>> {
        // LinkedHashMap keeps months in first-seen order and merges non-adjacent operations of one
        // month. Example: operations on the 3rd and the 28th of a month both key to midnight on
        // its 1st, in the default time zone.
        val res = LinkedHashMap<Long, MutableList<Operation>>()
        for (item in operations) {
            val calendar = Calendar.getInstance()
            calendar.time = item.date.date
            val groupedOps = Calendar.getInstance().apply {
                time = zeroDate
                set(Calendar.MONTH, calendar[Calendar.MONTH])
                set(Calendar.YEAR, calendar[Calendar.YEAR])
            }
            val key = groupedOps.timeInMillis
            val list = res[key] ?: ArrayList<Operation>().also { res[key] = it }
            list += item
        }
        return res
    }

    override fun createDateHeader(current: Map.Entry<Long, List<Operation>>, previous: Map.Entry<Long, List<Operation>>?, hasBottomSeparator: Boolean): PagingItem {

        val carbonTransactions: MutableList<CarbonTransaction> = arrayListOf()
        for (value in current.value) {
            val transaction = value as? CarbonTransaction ?: continue
            carbonTransactions += transaction
        }

        val monthTitle = formatMonthTitle(current.key)
        val isSameMonth = previous != null && current.key == previous.key
        var amountText: String? = null
        var carbonText: String? = null
        var monthSubtitle: String? = null
        var total: Money? = null
        // Totals are built only for a new month or a row with a bottom separator; otherwise they
        // stay null.
        if (!isSameMonth || hasBottomSeparator) {
            // Missing amounts count as 0.0, so 12.5, null and -4.0 sum to 8.5; the currency is the
            // first operation's, else the EUR resource.
            val sum = current.value.sumByDouble { it.amount?.amount ?: 0.0 }
            val currency = current.value.firstOrNull()?.amount?.currency ?: getString(R.string.EUR_CURRENCY)
            val money = Money(sum, currency)
            amountText = money.format(Money.SYMBOL_AMOUNT_FORMATTER)
            if (carbonTransactions.isNotEmpty()) {
                // A zero sum shows a fixed message; otherwise the sum is rounded to two decimals
                // with the default locale's separator, so 3.456 becomes 3.46.
                carbonText = if (carbonTransactions.sumByDouble { it.carbonFootprint } == 0.0) {
                    getString(R.string.MESSAGE_LAST_BANK_TRANSACTIONS_FOR_GET_CAR)
                } else {
                    Localizer.of(R.string.CARACT_CARBON_ESTIMATION_FOOTPRINT)
                            .arg("value", String.format("%.2f", carbonTransactions.sumByDouble { transaction -> transaction.carbonFootprint }))
                            .build().toString()
                }
                monthSubtitle = formatMonthSubtitle(current.key)
            }
            total = money
        }

        // -1500 is the view type of the month header rows
        return if (hasCarbonFootprint(carbonTransactions)) {
            PagingItem(-1500, CarbonSummary(monthTitle, amountText, monthSubtitle, carbonText, isCarbonViewSelected) {
                // The tap opens a web page at the default base URL plus a resource path.
                startActivity(WebActivity.createIntent(context, null, url = BaseWebService.getDefaultBaseUrl() + getString(R.string.PariSand_getcar)))
            }, false)
        } else {
            // The total is null here when totals were skipped above.
            PagingItem(-1500, Pair(DateValue(current.key), total), false)
        }
    }

    private fun hasCarbonFootprint(transactions: List<CarbonTransaction>): Boolean {
        // An empty list sums to 0, so this holds whenever carbon estimation is on.
        return isCarbonEstimation() && transactions.sumByDouble { it.carbonFootprint } >= 0
    }

    /**
     * The carbon view puts a fixed title here and the month in the subtitle; the other view swaps
     * them. A null formatted date becomes empty.
     */
    private fun formatMonthTitle(time: Long): String = if (isCarbonViewSelected) {
        getString(R.string.MSG_RECORDED_AMOUNT_FOR_MONTH)
    } else {
        Localizer.of(getString(R.string.MSG_TOTAL_AMOUNT_FOR_MONTH))
                .arg("date", DateValue(time).format(DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER) ?: "")
                .build().toString()
    }

    private fun formatMonthSubtitle(time: Long): String = if (isCarbonViewSelected) {
        Localizer.of(getString(R.string.MSG_TOTAL_COUNTED_FOR_MONTH))
                .arg("date", DateValue(time).format(DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER) ?: "")
                .build().toString()
    } else {
        getString(R.string.CARACT_TOTAL_AMOUNT_RECORDS)
    }

    override fun createViewHolder(viewType: Int): ListItemView = when (viewType) {
        -1500 -> CarbonSubheaderCell(context)
        else -> super.createViewHolder(viewType)
    }

    override fun createSummary(): ActionItem5? = null

    override fun createCheckableViewHolder(viewType: Int, hasBottomSeparator: Boolean, checked: Boolean): AccountOperationView {
        return CarbonTransactionRow(context, viewType, hasBottomSeparator, checked, isCarbonEstimation(), isCarbonViewSelected)
    }
}
