/*
 * Shows an account's characteristics as headed sections of cells, plus footnotes and an optional
 * retraction button. Outside ReTabsFragmentActivity, loading starts in onCreate; inside it,
 * loading waits until the tab becomes visible. load either builds one section locally from Account
 * fields, when the feature flag is on, or requests a characteristics stream whose success result
 * the presenter renders. Both paths end in renderSections, which sets loaded so that later
 * visibility changes do not reload.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R
import com.ei.controls.activities.ReTabsFragmentActivity
import java.util.Calendar

@ScreenTitle(titleRes = R.string.account_details)
class AccountDetailFragment : DetailFragment() {
    /**
     * A missing extra yields null; an extra of another type throws ClassCastException.
     */
    private val account: Account? by lazy {
        activity?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }
    /**
     * Becomes true only at the end of renderSections. It stays false while a stream request is
     * pending.
     */
    private var loaded: Boolean = false

    /**
     * Built lazily on the first fetch. TimeSlotModule receives fetchDetails as its callback, and
     * PageFragmentAction receives the shimmer layout.
     */
    private val presenter by lazy {
        object : BaseRouter(
            TimeSlotModule(
                this@AccountDetailFragment,
                { fetchDetails() }
            ),
            PageFragmentAction(
                this@AccountDetailFragment,
                R.layout.re_fragment_account_characteristics_shimmer
            )
        ) {
            // The response's objects are the PlanSummary that gets rendered.
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // Throws if the response is null or not a WebServiceResponse.
                renderSections((result.response!! as WebServiceResponse).objects)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In a tabbed host, setUserVisibleHint triggers loading instead.
        if (activity !is ReTabsFragmentActivity) load()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !loaded) load()
    }

    private fun load() {
        if (FeatureFlags.isNewDetailsEnabled()) {
            buildSections()
        } else {
            fetchDetails()
        }
    }

    /**
     * Builds rows in a fixed order: RIB/IBAN, number, today's date, balance, transactions to come,
     * amount, overdraft, available. Each row appears only when its value exists and its formatting
     * returns non-null. For example, an account with only a number and a balance yields three
     * rows: number, date, balance.
     */
    private fun buildSections() {
        val list = mutableListOf<KeyValuePair2>()

        account?.ribIban?.let {
            BundleHelper.formatIban(it)
                ?.let { formattedAccount ->
                    list.add(KeyValuePair2(getDecodedString(R.string.account_rib), formattedAccount))
                }
        }

        account?.accountNumber?.let { accountNumber ->
            list.add(KeyValuePair2(getDecodedString(R.string.account_number), accountNumber))
        }

        // Uses the device's current date, not a date from the account.
        DateValue(Calendar.getInstance().time).format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)
            ?.let { date ->
                list.add(
                    KeyValuePair2(
                        getDecodedString(R.string.date),
                        date
                    )
                )
            }

        // Unlike the other amounts, balance is added whenever it is non-null, even if format
        // returns null.
        if (account?.balance != null) {
            list.add(
                KeyValuePair2(
                    getDecodedString(R.string.account_balance),
                    account?.balance?.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER)
                )
            )
        }

        account?.transactionsToCome?.let {
            it.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER)?.let { transactionsToComeValue ->
                list.add(
                    KeyValuePair2(
                        getDecodedString(R.string.account_transactions_to_come),
                        transactionsToComeValue
                    )
                )
            }
        }

        account?.retrieveAmount(true)?.let {
            it.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER)?.let { retrieveAmountValue ->
                list.add(
                    KeyValuePair2(
                        getDecodedString(R.string.account_amount),
                        retrieveAmountValue
                    )
                )
            }
        }

        account?.agreedOverdraft?.let {
            it.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER)?.let { agreedOverdraftValue ->
                list.add(
                    KeyValuePair2(
                        getDecodedString(R.string.account_overdraft),
                        agreedOverdraftValue
                    )
                )
            }
        }


        account?.availableAmount?.let {
            it.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER)?.let { availableAmountValue ->
                list.add(
                    KeyValuePair2(
                        getDecodedString(R.string.available_amount),
                        availableAmountValue
                    )
                )
            }
        }


        // Everything goes into a single EntryGroup.
        renderSections(
            PlanSummary(
                sections = listOf(
                    EntryGroup(
                        entries = list
                    )
                )
            )
        )
    }

    /**
     * Each section becomes a CharacteristicHeader with one child per entry. SUBTITLE shows the key
     * only, SUBTITLE_HEADER shows key and value, and any other type shows typedValue, else value,
     * else an empty string.
     */
    private fun renderSections(data: PlanSummary) {
        for (section in data.sections) {
            val header = CharacteristicHeader(section.displayedName())
            val cells = section.entries
            for (amount in cells) {
                when (amount.type) {
                    EntryStyle.SUBTITLE -> header.addChildren(AccountSubtitleHeaderCell(amount.key))
                    EntryStyle.SUBTITLE_HEADER ->
                        header.addChildren(
                            AccountSubtitleHeaderCell(
                                amount.key,
                                amount.value
                            )
                        )
                    else ->
                        header.addChildren(
                            AccountCharacteristicCell(
                                amount.key,
                                amount.typedValue ?: amount.value ?: ""
                            )
                        )
                }
            }
            // The header is added only after all of its children are attached.
            addElement(header)
        }
        // Footnotes come after all sections.
        data.footNotes?.let { infoList ->
            infoList.forEach { addElement(InfoItem(it)) }
        }
        // Adds the retraction button only when the button, its title and the account are all present
        BundleHelper.safeLet(
            data.retractionButton,
            data.retractionButton?.title,
            account
        ) { retraction, label, acc ->
            addButton(
                ElementButton(
                    label
                ) {
                    retraction.startDetail(context, acc)
                }
            )
        }
        // Setting this stops setUserVisibleHint from loading again.
        loaded = true
    }

    private fun fetchDetails() {
        // With no account, no request is made and loaded stays false.
        account?.let {
            StreamCache.requestStream(
                CharacteristicsStreamProvider().characteristicsStream(it),
                presenter
            )
        }
    }
}
