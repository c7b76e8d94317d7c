/*
 * Shows an account's balances and summary items as one list of label/value cells. The account is
 * read from the host activity's intent. loadContent requests the card stream through StreamCache,
 * using a router that also takes loadContent as a callback and a shimmer layout. The router's
 * handleCommand gets the card detail response and passes its objects to populateBalances, which
 * builds the pairs and hands them to renderSections.
 */
package app.ui

import com.cm_prod.bad.R

internal class AccountCharacteristicsFragment : DetailFragment() {

    /**
     * Read from the activity intent on first use; null when the fragment has no activity or the
     * extra is missing.
     */
    private val accountLazy = lazy { activity?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account? }

    private val characteristicsLazy = lazy {
        // Built once, on first use of characteristicsLoader. handleCommand casts the response to
        // CardDetailResponse and asserts non-null objects, so any other response type or null
        // objects throws.
        object : BaseRouter(TimeSlotModule(this, { loadContent() }), PageFragmentAction(this, R.layout.re_fragment_account_characteristics_shimmer)) {
            override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
                val details = (result.response as CardDetailResponse).objects!!
                populateBalances(details)
            }
        }
    }

    private val account by accountLazy
    private val characteristicsLoader by characteristicsLazy

    override fun fillView() {
        super.fillView()
        // Each fillView call issues a new stream request after the base setup.
        loadContent()
    }

    private fun loadContent() {
        val accountsProvider = AccountsProvider()
        StreamCache.requestStream(accountsProvider.iCardStream(account), characteristicsLoader)
    }

    private fun populateBalances(details: AccountDetails) {
        val list = arrayListOf<KeyValuePair2>()
        // Balance, limit and available balance are added in that order, each only when present and
        // with signed formatting.
        details.balance?.let { balance ->
            list.add(KeyValuePair2(getDecodedString(R.string.CARD_BALANCE), balance.format(Money.SIGNED_AMOUNT_FORMATTER)))
        }
        details.limit?.let { limit ->
            list.add(KeyValuePair2(getDecodedString(R.string.CARD_LIMIT), limit.format(Money.SIGNED_AMOUNT_FORMATTER)))
        }
        details.availableBalance?.let { availableBalance ->
            list.add(KeyValuePair2(getDecodedString(R.string.CARD_AVAILABLE_BALANCE), availableBalance.format(Money.SIGNED_AMOUNT_FORMATTER)))
        }
        details.summary?.forEach { summaryItem ->

            val formattedValue = when (summaryItem.type) {
                // DATE values are parsed as yyyyMMdd and reformatted as a numeric day-month-year
                // date; a null value stays null, and other types pass through unchanged.
                SummaryItem.ItemType.DATE -> summaryItem.value?.let { DateValue.parse(it, "yyyyMMdd") }?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)
                else -> summaryItem.value
            }
            list.add(KeyValuePair2(summaryItem.label, formattedValue))
        }

        renderSections(PlanSummary(sections = listOf(EntryGroup(entries = list))))
    }

    private fun renderSections(planSummary: PlanSummary) {
        planSummary.sections.forEach { section ->
            val sectionElement = CharacteristicHeader()

            // typedValue is preferred over value, and an empty string is used when both are null.
            section.entries.forEach { entry ->
                sectionElement.addChildren(AccountCharacteristicCell(entry.key, entry.typedValue ?: entry.value ?: ""))
            }

            addElement(sectionElement)
        }

        planSummary.footNotes?.forEach { footNote ->
            addElement(InfoItem(footNote))
        }
    }

}
