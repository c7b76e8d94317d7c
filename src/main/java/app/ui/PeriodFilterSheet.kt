/*
 * Builds a bottom sheet where the user picks a reporting period, then hands the chosen range back
 * to its host. createContentView inflates the layout, adds a header, and seeds the tab view from a
 * fresh PfmRepository's selected period and custom dates. Only the custom-period button is wired
 * to onTabClicked. That handler closes the sheet and sends a PeriodRange to the content holder,
 * provided the holder implements PeriodSelectionListener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cm_prod.bad.R
import io.reactivex.disposables.Disposable

class PeriodFilterSheet : BottomSheetFragment<DimensionAware>() {

    private var tabs: PeriodFilterView? = null
    private var subscription: Disposable? = null

    override fun createContentView(): View {
        val headerItem = BottomSheetHeaderItem(
            getString(com.cm_prod.bad.R.string.pfm_period_filter_title),
            this
        )

        val contentView =
            LayoutInflater.from(getContext())
                .inflate(R.layout.pfm_period_filter_bottom_sheet_layout, null, false)

        val emptyView = contentView.findViewById<LinearLayout>(R.id.lisa_holder)
        // The header is inflated into the holder layout so it sits above the tabs inside the same
        // content view.
        emptyView.addView(headerItem.onCreateView(LayoutInflater.from(emptyView.context), emptyView))

        val v = PfmRepository()

        tabs = contentView.findViewById(R.id.period_filter_tabs_layout)
        tabs?.findViewById<AbstractTabView>(R.id.tab_layout)?.apply {
            setBackgroundRes(R.drawable.re_shape_embedded_tabs_holder_contrasted)
        }

        tabs?.setupPeriodTabs(
            currentPeriod = v.selectedPeriod,
            currentCustomDates = v.customPeriod,
            fragmentManager = parentFragmentManager,
            enableField = true
        )
        tabs?.setVisible(true)

        tabs?.customPeriodButtonElement?.setClickListener(tabClickListener)

        return contentView
    }


    private val tabClickListener = View.OnClickListener { onTabClicked(this,it) }

    private fun onTabClicked(ci: PeriodFilterSheet, view: View) {
        // Dismissing first does not clear tabs, so the selected period and dates can still be read
        // from it afterwards.
        ci.dismiss()

        // With no selected period nothing is reported, even though the sheet has already been
        // dismissed.
        val selectedPeriod = ci.tabs?.selectedPeriod ?: return
        (ci.contentHolder as? PeriodSelectionListener)
            ?.onPeriodSelected(
                when (selectedPeriod) {
                    // Custom ranges take the user-entered start and end fields; a null value
                    // becomes a null date, while a non-null value of another type throws
                    // ClassCastException. Preset periods get their dates computed by the tab view
                    // instead.
                    PeriodOption.CUSTOM -> PeriodRange(
                        selectedPeriod,
                        ci.tabs?.customPeriodDateStartElement?.value as CalendarTime?,
                        ci.tabs?.customPeriodDateEndElement?.value as CalendarTime?
                    )

                    else -> PeriodRange(
                        selectedPeriod,
                        ci.tabs?.startDateFor(selectedPeriod),
                        ci.tabs?.endDateFor(selectedPeriod)
                    )
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscription if one is held, after the base class has finished its own
        // teardown.
        subscription?.dispose()
    }
}
