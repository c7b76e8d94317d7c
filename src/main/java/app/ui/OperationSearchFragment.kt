/*
 * Runs a free-text operation search on an account. saveCategoryChange wires the host activity's
 * search field to parseQuery. parseQuery drops the previous cached stream, resets the filters, and
 * splits the query into label, amount and date tokens. It then calls setLoading, which shows the
 * search prompt when no filter is set; otherwise it tracks an event and lets the base class load
 * through createRequest, which reads the three filters. buildItems then adds a count header or an
 * empty-result block and tracks which outcome was shown.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import com.cm_prod.bad.R

class OperationSearchFragment : AccountOperationsFragment2() {

    /**
     * Kept only so that the empty-result message can repeat what was searched.
     */
    private var query: String? = null
    /**
     * labelText, amountText and date are the search filters; when all three are null, no search is
     * run.
     */
    var labelText: String? = null
    var amountText: String? = null
    var date: DateValue? = null

    /**
     * Null when pageData is not a CountedOperationsPage.
     */
    private val totalCount: Int?
        get() = (pageData as? CountedOperationsPage)?.totalCount

    /**
     * Before any query is entered, the base view is given the search listeners and only the search
     * prompt.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            super.createView(inflater, container, savedInstanceState)?.apply {
                saveCategoryChange()
                replaceItems(buildSearchItems())
            }

    /**
     * When both the base list and the input are empty, tracks a no-result interaction and shows
     * the empty message plus the prompt. Otherwise, for young contracts, a -5511 count header is
     * put first.
     */
    override fun buildItems(items: ArrayList<Operation>): ArrayList<PagingItem> = super.buildItems(items).apply {
        if (isEmpty() && items.isEmpty()) {
            showError(R.string.toast_no_result)
            addAll(buildSearchItems(true))
        } else {
            if (FeatureFlags.isYoungContract()) add(0, PagingItem(-5511, totalCount, false))
            showError(R.string.page_pfm_search_operations)
        }

        // Pushes the list to the screen as well as returning it.
        replaceItems(this)
    }

    override fun createRequest(cacheable: Boolean): CachedRequest = OperationSearchLoader().searchOperations(getNextPageToken(),
            cacheable, account,
            date,
            amountText,
            labelText)

    override fun createViewHolder(itemType: Int): ListItemView = when (itemType) {
        -5511 -> OperationsHeaderCell(context)
        -5512 -> PfmEmptyResultView(context)
        -5513 -> SearchIndicatorCell(context)
        else -> super.createViewHolder(itemType)
    }

    /**
     * Records an interaction whose label is the string for stringId; it is called for both the
     * no-result and the result outcome.
     */
    private fun showError(stringId: Int) {
        AnalyticsTracker.trackInteraction(getString(R.string.operation_search_fragment_track_interaction_main),
                getString(R.string.operation_search_fragment_track_interaction_action),
                getString(stringId),
                getString(R.string.operation_search_fragment_track_interaction_page, account?.name),
                getString(R.string.operation_search_fragment_track_interaction_subspace),
                getString(R.string.message_resources_body))
    }

    override fun createPagingCallbacks(): EventFilter? = null

    override fun getLayoutResId() = R.layout.re_fragment_pfm_filtered_operations_shimmer

    override fun createSummary(): ActionItem5? = null

    override fun getTitle(): String? = null

    /**
     * Dates are checked first, so a token such as 1/3 becomes a date, not an amount. The amount
     * pattern takes an optional sign and digits joined by single dots or commas: 12,50 and -3
     * match, 12, does not. Calling this can also set date through isDate.
     */
    private fun classifyToken(token: String): TokenKind = when {
        isDate(token) -> TokenKind.DATE
        """(^[-+]?[0-9]+([.,]?[0-9]+)*)""".toRegex().matches(token) -> TokenKind.AMOUNT
        else -> TokenKind.LABEL
    }

    /**
     * Pads a one-digit day and, after a slash, a one-digit month. For example, 1/3 becomes 01/3
     * and then 01/03, with the 0 inserted after the first slash. A token without a slash, such as
     * 5, still becomes 05.
     */
    private fun isDate(token: String): Boolean {
        // pads a one-digit day or month with a leading 0 (d/m/yyyy -> 0d/0m/yyyy)
        var parseToken = token
        val dateSplit = parseToken.split("/")
        if (dateSplit[0].length == 1) parseToken = "0" + parseToken
        if (dateSplit.size > 1) if (dateSplit[1].length == 1) {
            val index = parseToken.indexOf("/")
            parseToken = StringBuilder(parseToken).insert(index + 1, "0").toString()
        }

        // The four formats are tried in order, and the first one that gives a DateValue is stored
        // in date as a side effect.
        listOf(SlashDateFormat(), DotDateFormat(), DayMonthSlashParser(), DayMonthDotParser()).forEach {
            val date = it.parseValue(parseToken)
            if (date != null && date is DateValue) {
                this.date = date
                return true
            }
        }

        return false
    }

    private fun parseQuery(query: String) {
        // The previous search's stream is dropped, as onDestroy drops the last one.
        StreamCache.evict(createRequest(true))
        this.query = query
        labelText = null
        amountText = null
        date = null
        // Strips currency symbols and splits on single spaces. Repeated spaces give empty tokens,
        // which are skipped.
        val tokens = query.replace("[\u20ac\$\u00a5\u00a3]".toRegex(), "").split(" ")
        tokens.forEachIndexed { i, tokenLine ->
            var token = tokenLine
            if (token.isNotEmpty()) {
                // Saves date before this token is classified, because classifyToken may overwrite
                // it.
                val firstDate = date
                when (classifyToken(token)) {
                    TokenKind.LABEL -> {
                        // Label tokens are joined with spaces, so coffee shop gives the label
                        // coffee shop.
                        token = if (labelText != null) "$labelText $token" else token
                        labelText = token
                    }
                    TokenKind.AMOUNT ->
                        if (amountText != null) {
                            val precValue = tokens[i - 1]
                            if (classifyToken(precValue) == TokenKind.AMOUNT && amountText!!.contains(precValue))
                                amountText += token
                        } else amountText = token
                    TokenKind.DATE -> if (date == null) {
                        date = DateValue.parse(token)
                    }
                }
                // Each classifyToken call stores the date it parses; the query's first date is kept.
                if (firstDate != null) date = firstDate
            }
        }

        // setLoading(false) then either shows the prompt or starts the filtered load.
        updateEmptyView()
        setLoading(false)
    }

    /**
     * With emptyResult, the empty message that names the query comes first; the -5513 prompt, with
     * the account name capitalized, is always added.
     */
    private fun buildSearchItems(emptyResult: Boolean = false): ArrayList<PagingItem> = ArrayList<PagingItem>().apply {
        if (emptyResult) {
            add(PagingItem(-5512,
                    Localizer.template(R.string.page_pfm_filtered_empty)
                            .set("searchedOperation", query)
                            .toString(),
                    false))
        }

        add(PagingItem(-5513,
                Localizer.template(R.string.operations_search)
                        .put("account", account?.name?.let { TextFormatter.capitalizeWords(it) })
                        .toString(),
                false))
    }

    override fun setLoading(isLoading: Boolean) {
        // With no filter set, the base class is never called: the empty message and the prompt
        // replace the list instead.
        if (labelText == null && amountText == null && date == null) replaceItems(buildSearchItems(true)) else {
            AnalyticsTracker.trackEvent(StringResources.getString(R.string.operation_search_fragment_track_event_action),
                    StringResources.getString(R.string.operation_search_fragment_track_event_label),
                    StringResources.getString(R.string.operation_search_fragment_track_event),
                    StringResources.getString(R.string.operation_search_activity_track_page),
                    StringResources.getString(R.string.account_actions_fragment_track_interaction_ids_subspace),
                    StringResources.getString(R.string.message_resources_body))
            super.setLoading(isLoading)
        }
    }

    enum class TokenKind { LABEL, AMOUNT, DATE }

    /**
     * The editor listener always returns true, so every editor action is consumed; blank input
     * only trims to nothing and is ignored.
     */
    private fun saveCategoryChange() {
        FragmentHelper.getHostActivity(this)?.apply {
            findViewById<ImageButton>(R.id.search_close)?.setOnClickListener { finish() }
            findViewById<EditText>(R.id.search_ac)?.setOnEditorActionListener { view, _, _ ->
                if (view.text.trim().isNotEmpty()) {
                    (view as? EditText)?.hideKeyboard()
                    parseQuery(view.text.toString())
                }
                true
            }
        }
    }
}
