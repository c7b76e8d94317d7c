/*
 * Builds a loan's characteristics card. onCreate takes the account from the host intent's
 * EXTRA_ACCOUNT extra and requests its loan stream through a router that shows a shimmer layout
 * while loading. On success the router stores the loan and calls bindLoanDetails. That method
 * fills one CharacteristicHeader with label and value cells, chosen by feature flags and by which
 * loan fields are present, then adds the header to the page.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class LoanDetailFragment : DetailFragment() {

    /**
     * This is read once, on first use. A missing extra or an absent activity leaves it null, and
     * then loadLoanData makes no request.
     */
    private val accountLazy = lazy {
        activity?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }
    private val account: Account? by accountLazy

    private val requestLazy = lazy {
        object : BaseRouter(
            TimeSlotModule(
                this@LoanDetailFragment,
                { loadLoanData() }),
            PageFragmentAction(
                this@LoanDetailFragment,
                R.layout.re_fragment_account_characteristics_shimmer
            )
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // This expects a LoanDetailsResponse, and any other response type throws a
                // ClassCastException here.
                loan = (result.response as LoanDetailsResponse).objects
                bindLoanDetails()
            }
        }
    }
    private val requestCallback by requestLazy

    /**
     * This stays null until the first successful response, and every row in bindLoanDetails reads
     * it.
     */
    private var loan: Loan? = null

    private val headerLazy = lazy {
        // The flag and the label are read only on the header's first use. In this class that
        // happens inside bindLoanDetails, after loan has been set, so the label comes from the
        // loaded loan.
        if (FeatureFlags.isLoanLabelEnabled) {
            CharacteristicHeader(loan?.loanLabel)
        } else {
            CharacteristicHeader()
        }
    }
    private val header by headerLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Data is requested as soon as the fragment is created, before its view exists.
        loadLoanData()
    }

    private fun loadLoanData() {
        account?.let {
            StreamCache.requestStream(LoanStreamProvider().getStream(it), requestCallback)
        }
    }

    private fun bindLoanDetails() {
        // Référence du crédit
        val loanReference = loan?.loanIban?.rawValue.orEmpty()
        if (!StringUtils.isBlank(loanReference)) {
            header.addChildren(AccountCharacteristicCell(loanReference))
        }

        if (FeatureFlags.isLoanExtendedFieldsEnabled) {
            // Statut
            when (loan?.status) {
                // Only status values 5 and 4 get a row, and that row has a value but no label.
                5 -> addDetailRow(value = fragmentString(R.string.loan_detail_fragment_value))
                4 -> addDetailRow(value = fragmentString(R.string.loan_detail_fragment_value_2))
            }

            // Montant initial emprunté
            if (loan?.amount != null && loan?.initialDate != null) {
                // When an initial date is present, the label carries it in day-month-year form
                // after a space.
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_5) + " " + (loan?.initialDate?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)),
                    loan?.amount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                )
            } else if (loan?.amount != null) {
                // Without a date, a different label is used. With no amount, neither row is added.
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_4),
                    loan?.amount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                )
            }

            // Votre dette restant due
            loan?.remainingAmount?.let { remaining ->
                if (!remaining.isNull() && remaining.isPositive()) {
                    // A remaining amount that is null-valued, zero or negative adds no row.
                    addDetailRow(
                        fragmentString(R.string.loan_detail_fragment_add_detail_row_6),
                        loan?.remainingAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                    )
                }
            }

            // IBAN payeur
            loan?.withdrawalRib?.rawValue?.let {
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_9),
                    loan?.withdrawalRib?.format(Iban.defaultFormatter)
                )
            }

            // Taux — format selon rateType
            loan?.actualRate?.let {
                // All four rate types share one label and the signed rate. Types 2, 1 and 3 each
                // append their own suffix string, and type 0 appends none. Any other type adds no
                // row.
                when (loan?.rateType) {
                    0 -> addDetailRow(
                        fragmentString(R.string.loan_detail_fragment_add_detail_row_10),
                        loan?.actualRate?.format(Percentage.WITH_PLUS_SIGN_FORMATTER)
                    )
                    2 -> addDetailRow(
                        fragmentString(R.string.loan_detail_fragment_add_detail_row_10),
                        "${loan?.actualRate?.format(Percentage.WITH_PLUS_SIGN_FORMATTER)} ${fragmentString(R.string.loan_detail_fragment)}"
                    )
                    1 -> addDetailRow(
                        fragmentString(R.string.loan_detail_fragment_add_detail_row_10),
                        "${loan?.actualRate?.format(Percentage.WITH_PLUS_SIGN_FORMATTER)} ${fragmentString(R.string.loan_detail_fragment_3)}"
                    )
                    3 -> addDetailRow(
                        fragmentString(R.string.loan_detail_fragment_add_detail_row_10),
                        "${loan?.actualRate?.format(Percentage.WITH_PLUS_SIGN_FORMATTER)} ${fragmentString(R.string.loan_detail_fragment_2)}"
                    )
                }
            }

            // Nombre d'échéances restantes
            if (loan?.paymentsLeft != 0) {
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_3),
                    loan?.paymentsLeft.toString()
                )
            }

            // Prochaine échéance — montant + date
            if (loan?.nextPaymentDate != null) {
                // When a date is present, the label includes it, and the value is null if no next
                // amount is set. Without a date but with an amount, a label without a date is
                // used.
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_8) + " " + (loan?.nextPaymentDate?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)),
                    loan?.nextPaymentAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                )
            } else if (loan?.nextPaymentAmount != null) {
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_7),
                    loan?.nextPaymentAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                )
            }

            // RETAV + CAPINC
            loan?.retav?.let {
                // These rows need a retav with a non-empty currency that is not null-valued. A
                // present capincAmount adds its own row before the retav row.
                if (it.currency != null && !it.currency.isNullOrEmpty()) {
                    if (loan?.retav?.isNull() == false) {
                        if (loan?.capincAmount != null) {
                            addDetailRow(
                                fragmentString(R.string.loan_detail_fragment_add_detail_row),
                                loan?.capincAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                            )
                        }
                        // A positive retav selects the first label and any other value selects the
                        // second. Both show the same formatted amount.
                        val key = if (loan?.retav?.isPositive() ?: false)
                            fragmentString(R.string.loan_detail_fragment_fragment_string)
                        else
                            fragmentString(R.string.loan_detail_fragment_fragment_string_2)
                        addDetailRow(
                            key,
                            loan?.retav?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                        )
                    }
                }
            }
        } else {
            // With the extended-fields flag off, the next payment row is the only conditional row,
            // and it appears only when its date is set.
            if (loan?.nextPaymentDate != null) {
                addDetailRow(
                    fragmentString(R.string.loan_detail_fragment_add_detail_row_8) + " " + (loan?.nextPaymentDate?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)),
                    loan?.nextPaymentAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
                )
            }
        }

        // CAPRST — flag-gated via FeatureFlags
        if (FeatureFlags.isCaprstEnabled) {
            // This row is added whenever the flag is on, and a null caprstAmount gives the cell a
            // null value.
            addDetailRow(
                fragmentString(R.string.loan_detail_fragment_add_detail_row_2),
                loan?.caprstAmount?.format(Money.SYMBOL_AMOUNT_FORMATTER)
            )
        }

        // The header joins the page only after all its cells have been added, and it is added once
        // per call.
        addElement(header)
    }

    /**
     * Every row goes into the shared header as one cell, and either the label or the value may be
     * null.
     */
    private fun addDetailRow(label: String? = null, value: String? = null) {
        header.addChildren(AccountCharacteristicCell(label, value))
    }
}
