/*
 * Provides a header view for choosing a reporting period (one month, three months or a custom date
 * range) and a carbon view toggle, and it slides itself in and out as a ViewPager moves between
 * account tabs. Period choices make a loop: tab taps and the custom validate button push a
 * PeriodRange into a BehaviorSubject, and a subscription made in onAttachedToWindow reads it back
 * on the main thread to update the selected tab, the stored custom dates and the custom-range
 * controls. The carbon toggle follows the same pattern through its own Boolean subject.
 * setupPeriodTabs installs the tab titles, the tab listener and the date pickers, and
 * setCarbonListeners wires the buttons. bindViewPager drives the header's top margin and alpha
 * from pager scroll offsets.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.cm_prod.bad.R

import java.nio.charset.StandardCharsets
import java.util.Calendar

import kotlin.math.max
import kotlin.math.min

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class PeriodFilterView : FrameLayout {

    /**
     * Carries the current period selection. Tab taps and the validate button push values into it,
     * and the subscription made on attach reacts to them. Because it is a BehaviorSubject, a new
     * subscriber immediately receives the latest PeriodRange.
     */
    private var periodSubject: BehaviorSubject<PeriodRange>? = null

    /**
     * Created on each attach and disposed on detach, so at most one period subscription is live
     * while the view is in a window.
     */
    private var periodSubscription: Disposable? = null

    /**
     * Carries the carbon view on/off state. The switch button pushes into it only when the carbon
     * view is enabled.
     */
    private var carbonSubject: BehaviorSubject<Boolean>? = null

    private var carbonSubscription: Disposable? = null

    /**
     * Start and end of the custom range. Either side may be null. It is set by setupPeriodTabs and
     * by the period subscriber whenever a CUSTOM range is emitted. It feeds
     * startDateFor/endDateFor for CUSTOM, the compute*Date helpers and the custom controls'
     * visibility and label.
     */
    var customDates: Pair<CalendarTime?, CalendarTime?>? = null

    /**
     * The period last applied. The subscriber compares it with each emitted value so that the tab
     * is reselected only when the period actually changes.
     */
    var selectedPeriod: PeriodOption? = null

    /**
     * Set by setupPeriodTabs. When true, the custom holder and the date pickers stay visible
     * whatever period is selected.
     */
    private var customFieldsEnabled = false

    private var startDateElement: DateChooserFormItem? = null
    private var endDateElement: DateChooserFormItem? = null

    /**
     * Exposes the start picker built by buildCustomDatePickers. Each picker's change callback
     * reads the other picker through these properties to enforce start <= end.
     */
    var customPeriodDateStartElement: DateChooserFormItem?
        get() = startDateElement
        set(value) {
            startDateElement = value
        }

    var customPeriodDateEndElement: DateChooserFormItem?
        get() = endDateElement
        set(value) {
            endDateElement = value
        }

    /**
     * Holds the validate button built by buildCustomDatePickers. updateCustomButtonLabel rewrites
     * its text, and does nothing to it while it is still null.
     */
    var customPeriodButtonElement: ValidateButtonItem? = null

    /**
     * Replacing the subject after the view is attached leaves the live subscription on the old
     * subject until the next detach/attach cycle. The tab listener and the validate button always
     * push into whatever this returns at click time.
     */
    var subject: BehaviorSubject<PeriodRange>?
        get() = periodSubject
        set(value) {
            periodSubject = value
        }

    // --- Carbon ---
    private var carbonViewEnabled = false
    /**
     * The carbon button shows its active state only when both flags are true. carbonViewEnabled
     * comes from setCarbonListeners. carbonViewSelected changes with each switch tap and with each
     * carbon emission.
     */
    private var carbonViewSelected = false

    // UI
    private lateinit var periodTabs: TabIndicatorLayout
    /**
     * These lateinit containers and the tab layout are bound in every constructor. Any method that
     * touches them before construction finishes would throw.
     */
    private lateinit var customDateContainer: ViewGroup
    private lateinit var customButtonContainer: ViewGroup
    private var periodTabsLayout: LinearLayout? = null
    private var periodTabsFrame: FrameLayout? = null
    private var periodAndCarbonButtons: LinearLayout? = null
    private var carbonSwitchButton: LinearLayout? = null
    private var carbonSwitchIcon: ImageView? = null
    private var carbonSwitchLabel: TextView? = null
    private var periodFilterButton: LinearLayout? = null

    // ordre des onglets
    private val periods = listOf(PeriodOption.ONE_MONTH, PeriodOption.THREE_MONTHS, PeriodOption.CUSTOM)


    /**
     * Page index reported by onPageSelected during a programmatic or fling scroll. It is -1 when
     * no such jump is pending. It is reset each time the pager settles.
     */
    private var targetPage = -1
    /**
     * Index of the page the pager last settled on (offset 0). It is the starting tab when
     * animating a jump toward targetPage.
     */
    private var scrollTarget: Int = 0
    /**
     * fromPage is the page a drag started from. toPage is the position last reported during that
     * drag. A change in position resets the drag tracking.
     */
    private var fromPage: Int = -1
    private var toPage: Int = -1
    /**
     * slideDirection latches the first non-NONE direction seen in a drag. pendingSlideDirection is
     * the direction of the latest offset change, so the two differ when the user reverses
     * mid-drag.
     */
    private var slideDirection: SlideDirection = SlideDirection.NONE
    private var pendingSlideDirection: SlideDirection = SlideDirection.NONE
    /**
     * The previous positionOffset. Comparing it with the new offset gives the drag direction.
     */
    private var pageOffset = 0f


    /**
     * All three constructors do the same thing: create both subjects, inflate the layout into this
     * view, and look up every child view. The subjects are still null here, so the elvis always
     * creates new ones.
     */
    constructor(context: Context) : super(context) {
        periodSubject = periodSubject ?: BehaviorSubject.create()
        carbonSubject = carbonSubject ?: BehaviorSubject.create()

        // --- Period (PFM)
        LayoutInflater.from(context).inflate(R.layout.re_molecule_pfm_period_filters_tab_layout, this, true)
        periodTabs = findViewById(R.id.tab_layout)
        customDateContainer = findViewById(R.id.lisa_holder)
        customButtonContainer = findViewById(R.id.lisa_button_holder)
        periodTabsLayout = findViewById(R.id.pfm_period_tabs_layout)
        periodTabsFrame = findViewById(R.id.pfm_period_tabs_frame_layout)
        periodAndCarbonButtons = findViewById(R.id.pfm_period_and_carbon_buttons_layout)
        carbonSwitchButton = findViewById(R.id.pfm_carbon_switch_view_button)
        carbonSwitchIcon = findViewById(R.id.pfm_carbon_switch_view_button_image)
        carbonSwitchLabel = findViewById(R.id.pfm_carbon_switch_view_button_text)
        periodFilterButton = findViewById(R.id.pfm_filter_period_button)
    }

    /**
     * Same setup as the single-argument constructor. It is the one used when the view is inflated
     * from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        periodSubject = periodSubject ?: BehaviorSubject.create()
        carbonSubject = carbonSubject ?: BehaviorSubject.create()

        // --- Period (PFM)
        LayoutInflater.from(context).inflate(R.layout.re_molecule_pfm_period_filters_tab_layout, this, true)
        periodTabs = findViewById(R.id.tab_layout)
        customDateContainer = findViewById(R.id.lisa_holder)
        customButtonContainer = findViewById(R.id.lisa_button_holder)
        periodTabsLayout = findViewById(R.id.pfm_period_tabs_layout)
        periodTabsFrame = findViewById(R.id.pfm_period_tabs_frame_layout)
        periodAndCarbonButtons = findViewById(R.id.pfm_period_and_carbon_buttons_layout)
        carbonSwitchButton = findViewById(R.id.pfm_carbon_switch_view_button)
        carbonSwitchIcon = findViewById(R.id.pfm_carbon_switch_view_button_image)
        carbonSwitchLabel = findViewById(R.id.pfm_carbon_switch_view_button_text)
        periodFilterButton = findViewById(R.id.pfm_filter_period_button)
    }

    /**
     * Same setup as the other constructors, with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        periodSubject = periodSubject ?: BehaviorSubject.create()
        carbonSubject = carbonSubject ?: BehaviorSubject.create()

        // --- Period (PFM)
        LayoutInflater.from(context).inflate(R.layout.re_molecule_pfm_period_filters_tab_layout, this, true)
        periodTabs = findViewById(R.id.tab_layout)
        customDateContainer = findViewById(R.id.lisa_holder)
        customButtonContainer = findViewById(R.id.lisa_button_holder)
        periodTabsLayout = findViewById(R.id.pfm_period_tabs_layout)
        periodTabsFrame = findViewById(R.id.pfm_period_tabs_frame_layout)
        periodAndCarbonButtons = findViewById(R.id.pfm_period_and_carbon_buttons_layout)
        carbonSwitchButton = findViewById(R.id.pfm_carbon_switch_view_button)
        carbonSwitchIcon = findViewById(R.id.pfm_carbon_switch_view_button_image)
        carbonSwitchLabel = findViewById(R.id.pfm_carbon_switch_view_button_text)
        periodFilterButton = findViewById(R.id.pfm_filter_period_button)
    }

    // ----------------- Observables (public) -----------------
    val periodObservable: Observable<PeriodRange> get() {
        // Lazily recreates the subject if it was set to null through the subject property, so
        // callers always get a non-null stream.
        if (periodSubject == null) periodSubject = BehaviorSubject.create()
        return periodSubject!!
    }

    /**
     * Lazily recreates the carbon subject in the same way as periodObservable.
     */
    val carbonObservable: Observable<Boolean> get() {
        if (carbonSubject == null) carbonSubject = BehaviorSubject.create()
        return carbonSubject!!
    }

    /**
     * Subscriptions are made here, not in the constructors, so they live only while the view is
     * attached. The BehaviorSubjects replay their latest values, so state lost while detached is
     * restored on reattach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // --- Period ---
        periodSubscription = periodSubject
            ?.observeOn(AndroidSchedulers.mainThread())

            ?.subscribe { ch: PeriodRange? ->
                if (selectedPeriod != ch?.period) {
                    // Passes embayed = false when the tab change comes from the stream, which is
                    // unlike the default true used by setupPeriodTabs.
                    selectPeriodTab(ch?.period, embayed = false)
                }
                // This runs after the tab check, so the comparison above uses the previous
                // selection.
                selectedPeriod = ch?.period
                if (ch?.period == PeriodOption.CUSTOM) {
                    // The !! is reached only when ch?.period equals CUSTOM, which means ch is not
                    // null.
                    customDates = ch!!.dateStart to ch.dateEnd
                }
                // Re-evaluates the custom holder and date visibility and the button text for the
                // new period and dates.
                updateCustomButtonLabel(selectedPeriod)
            }

        // --- Carbon ---
        carbonSubscription = carbonSubject
            ?.observeOn(AndroidSchedulers.mainThread())

            ?.subscribe { on ->
                carbonViewSelected = on
                // Refreshes the icon and label from carbonViewEnabled and the emitted value before
                // logging the analytics event.
                updateCarbonButtons()
                // The third argument picks one of two string resources depending on whether the
                // carbon view is both enabled and switched on.
                AnalyticsTracker.trackEvent(
                    StringResources.getString(2131886895),
                    StringResources.getString(2131886894),
                    if (carbonViewEnabled && on) StringResources.getString(2131886892) else StringResources.getString(2131886891),
                    StringResources.getString(2131887005),
                    StringResources.getString(2131887152),
                    StringResources.getString(2131887120)
                )
            }
    }

    /**
     * Disposing here keeps the subjects from holding this view through their subscriber lambdas
     * after detach. A later reattach subscribes again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        periodSubscription?.dispose()
        carbonSubscription?.dispose()
    }

    /**
     * Initialises the period controls. It stores the state, installs titles and the tab listener,
     * builds the pickers, and only then updates the label and selected tab.
     * updateCustomButtonLabel needs the button element that buildCustomDatePickers creates, so
     * that order matters.
     */
    fun setupPeriodTabs(currentPeriod: PeriodOption, currentCustomDates: Pair<CalendarTime?, CalendarTime?>?, fragmentManager: FragmentManager, enableField: Boolean = false) {
        selectedPeriod = currentPeriod
        customDates = currentCustomDates
        customFieldsEnabled = enableField

        // Titles follow the order of periods, so tab index i maps to periods[i] in the listener
        // below.
        periodTabs.setupTabsManually(periods.map {
            var title = context.getString(it.periodTitleId)
            // Titles carrying this prefix are stored encoded
            if (title.startsWith("%-\"")) {
                // decodeText returns its result through slot 0 of this array. The slot is always
                // filled before the cast below.
                val decoded = arrayOfNulls<Any>(1)
                decodeText(title.substring(3), decoded)
                title = (decoded[0] as String).intern()
            }
            title
        })
        // A tap does not change selectedPeriod directly. It emits a PeriodRange, and the attached
        // subscriber applies it. For CUSTOM, the dates come from customDates and may be null.
        periodTabs.listener = (object : AbstractTabView.OnTabSelectedListener {
            override fun onTabSelected(i: Int) {
                val selectedPeriod = periods[i]

                subject?.onNext(
                    PeriodRange(
                        period = periods[i],
                        dateStart = startDateFor(selectedPeriod),
                        dateEnd = endDateFor(selectedPeriod)
                    )
                )
            }
        })

        // With editable fields, the tab frame gets the primary colour and the period tabs are
        // shown straight away instead of waiting for the pager logic.
        if (enableField) {
            periodTabsFrame?.setBackgroundColor(ContextCompat.getColor(context, R.color.action_primary))
            showPeriodTabs()
        }

        buildCustomDatePickers(currentCustomDates, fragmentManager)

        updateCustomButtonLabel(currentPeriod)
        selectPeriodTab(currentPeriod)
    }

    /**
     * Clears both containers first, so calling setupPeriodTabs again replaces the pickers and the
     * button instead of adding duplicates.
     */
    private fun buildCustomDatePickers(customDates: Pair<CalendarTime?, CalendarTime?>?, fragmentManager: FragmentManager) {

        customButtonContainer.removeAllViews()
        customDateContainer.removeAllViews()

        // Defaults to 30 days ago when no custom start exists. If the user picks a start later
        // than the current end, a toast warns them and the start is reset to the end value.
        customPeriodDateStartElement = DateChooserFormItem(fragmentManager, "De", customDates?.first ?: lastThirtyDays(), CalendarTime.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER) { date ->
            customPeriodDateEndElement?.let { endElement ->
                if (date!!.timeInMillis > (endElement.value as CalendarTime).timeInMillis) {
                    Toast.makeText(context, "La date de début doit être antérieure ou égale à la date de fin.", Toast.LENGTH_LONG).show()
                    customPeriodDateStartElement?.value = customPeriodDateEndElement?.value
                }
            }
        }

        // Defaults to now when no custom end exists. If the user picks an end earlier than the
        // start, a toast warns them and the end is reset to the start value.
        customPeriodDateEndElement = DateChooserFormItem(fragmentManager, "À", customDates?.second ?: CalendarTime(), CalendarTime.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER
        ) { date ->
            customPeriodDateStartElement?.let { startElement ->
                if (date!!.timeInMillis < (startElement.value as CalendarTime).timeInMillis) {
                    Toast.makeText(context, "La date de fin doit être postérieure ou égale à la date de début.", Toast.LENGTH_LONG).show()
                    customPeriodDateEndElement?.value = customPeriodDateStartElement?.value
                }
            }
        }

        // Each picker view gets width 0 and weight 1, so the two pickers split the row equally. If
        // the layout params are not LinearLayout params, the safe cast yields null and the sizing
        // is skipped.
        listOf(customPeriodDateStartElement, customPeriodDateEndElement).forEach {
            customDateContainer.addView(it?.createView(LayoutInflater.from(customDateContainer.context), customDateContainer)?.apply {
                val layoutParams = layoutParams as? LinearLayout.LayoutParams
                layoutParams?.width = 0
                layoutParams?.weight = 1f
            })
        }

        // On validate, emits a CUSTOM range built from computeStartDate/computeEndDate. The
        // subscriber then stores those dates in customDates.
        customPeriodButtonElement = ValidateButtonItem("Valider la période") {

            val startDate = computeStartDate()
            val endDate   = computeEndDate()

            subject?.onNext(PeriodRange(
                period    = PeriodOption.CUSTOM,
                dateStart = startDate,
                dateEnd   = endDate
            ))
        }
        customButtonContainer.addView(customPeriodButtonElement?.createView(LayoutInflater.from(customButtonContainer.context), customButtonContainer))

    }

    /**
     * indexOfFirst gives -1 when period is null or not in periods.
     */
    fun selectPeriodTab(period: PeriodOption?, embayed: Boolean = true) {
        periodTabs.selectTab(periods.indexOfFirst { it == period }, embayed)
    }

    /**
     * The custom holder shows for CUSTOM or when fields are enabled. The date row shows for CUSTOM
     * when no dates are stored yet, or when fields are enabled.
     */
    private fun updateCustomButtonLabel(period: PeriodOption?) {


        customFieldsEnabled.let { enableField ->
            findViewById<ViewGroup>(R.id.holder_custom).setVisible(period == PeriodOption.CUSTOM || enableField)

            if (period == PeriodOption.CUSTOM) {
                customDateContainer.setVisible((customDates?.first == null && customDates?.second == null) || enableField)
                // The text is "Valider la période" if either stored date is missing, or if both
                // are set and enableField is true. Example: both dates set and enableField false
                // gives "Editer la période".
                customPeriodButtonElement?.button?.text = if (customDates?.first?.let { customDates?.second?.let { enableField } ?: true } ?: true) "Valider la période" else "Editer la période"
            } else {
                customDateContainer.setVisible(false)
            }
        }
    }

    // Fonction pour calculer la date de début
    private fun computeStartDate(): CalendarTime? {
        // Returns the picker's value only while no custom start is stored. Once customDates.first
        // is set, it returns null.
        return if (customDates?.first == null) customPeriodDateStartElement?.value as CalendarTime? else null
    }

    // Fonction pour calculer la date de fin
    private fun computeEndDate(): CalendarTime? {
        // Mirrors computeStartDate: returns the end picker's value only while customDates.second
        // is null, and null otherwise.
        return if (customDates?.second == null) customPeriodDateEndElement?.value as CalendarTime? else null
    }

    /**
     * Seeds both carbon flags, wires the filter button to the caller's callback and the carbon
     * switch, then paints the switch once.
     */
    fun setCarbonListeners(defaultCarbonSwitchState: Boolean, isCarbonFollowingActive: Boolean, canStartFilterActivity: () -> Unit) {
        this.carbonViewSelected = defaultCarbonSwitchState
        this.carbonViewEnabled = isCarbonFollowingActive

        periodFilterButton?.setOnClickListener {
            canStartFilterActivity.invoke()
        }
        // Each tap flips the local flag. When the carbon view is enabled, the new state is
        // persisted under the preference key and emitted. Otherwise, a loading activity is started
        // instead.
        carbonSwitchButton?.setOnClickListener {
            carbonViewSelected = !carbonViewSelected
            if(carbonViewEnabled) {
                SecurePreferences.put("PFM_CARBON_VIEW_IS_SELECTED", carbonViewSelected)
                carbonSubject?.onNext(carbonViewSelected)
            } else {
                ContextCompat.startActivity(context, LoadingActivity.createIntent(context, StringResources.getString(2131888446)), null)
            }
        }
        updateCarbonButtons()
    }


    /**
     * The active icon and label need both flags true. Any other combination shows the inactive
     * pair.
     */
    private fun updateCarbonButtons() {
        if(carbonViewEnabled && carbonViewSelected) {
            carbonSwitchIcon?.setImageOrHide(BundleHelper.getDrawableCompat(context, R.drawable.ic_carbon_future_active))
            carbonSwitchLabel?.setTextOrHide(StringResources.getString(2131888451))
        } else {
            carbonSwitchIcon?.setImageOrHide(BundleHelper.getDrawableCompat(context, R.drawable.ic_carbon_future_inactive))
            carbonSwitchLabel?.setTextOrHide(StringResources.getString(2131888452))
        }
    }

    /**
     * Sets the header state for the current page, then listens to scrolls. When the pager settles,
     * the header state is set directly. During a jump reported by onPageSelected, it animates from
     * the last settled page to the new one. During a finger drag, it follows the offset toward the
     * neighbouring page.
     */
    fun bindViewPager(viewPager: ViewPager, tabs : List<AccountTab> , isCarbonFollowingActive : Boolean, shouldAnimate : Boolean) {
        // Set initial header visibility
        updateHeaderForType(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)
        updateAccessibility(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)

        updateAccessibility(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


                // An offset of 0 means the pager is settled on currentItem. This applies the final
                // header state, records that page as the next animation start and clears any
                // pending jump.
                if (positionOffset == 0f) {
                    updateAccessibility(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)
                    scrollTarget = viewPager.currentItem
                    targetPage = -1

                    if (shouldHideForType(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)) {
                        setHeaderVisible(true)
                        showPeriodTabs()
                    } else if (shouldShowForType(tabs[viewPager.currentItem], isCarbonFollowingActive, shouldAnimate)) {
                        setHeaderVisible(true)
                        showCarbonButtons()
                    } else {
                        setHeaderVisible(false)
                    }

                    // Force layout update
                    requestLayout()
                }

                // targetPage is set only between onPageSelected and the next settle, which covers
                // tab clicks and flings to a new page.
                if (targetPage != -1) {
                    if (scrollTarget < viewPager.currentItem) {
                        // For rightward moves, position is the left page of the pair, so the last
                        // segment before reaching targetPage reports targetPage - 1. Example:
                        // jumping from 0 to 2 animates while position is 1.
                        if (position == targetPage - 1) {
                            animateBetweenTypes(
                                tabs[scrollTarget],
                                tabs[viewPager.currentItem],
                                offset = positionOffset,
                                direction = SlideDirection.RIGHT,
                                isCarbonFollowingActive = isCarbonFollowingActive,
                                shouldAnimate = shouldAnimate
                            )
                            return
                        }
                    } else {
                        // For leftward moves, position already equals targetPage while the pager
                        // slides toward it.
                        if (position == targetPage) {
                            animateBetweenTypes(
                                tabs[scrollTarget],
                                tabs[viewPager.currentItem],
                                offset = positionOffset,
                                direction = SlideDirection.LEFT,
                                isCarbonFollowingActive = isCarbonFollowingActive,
                                shouldAnimate = shouldAnimate
                            )
                            return
                        }
                    }
                } else {
                    // A settle or a change of position starts a fresh drag: directions are cleared
                    // and the start page is recorded.
                    if (positionOffset == 0f || toPage != position) {
                        slideDirection = SlideDirection.NONE
                        pendingSlideDirection = SlideDirection.NONE
                        toPage = position
                        fromPage = viewPager.currentItem
                    } else if (positionOffset != 0f && pageOffset != 0f) {
                        // A rising offset means a RIGHT move and a falling offset means a LEFT
                        // move. Example: 0.1 then 0.2 gives RIGHT. Both offsets must be non-zero
                        // to judge.
                        if (pageOffset < positionOffset) {
                            pendingSlideDirection = SlideDirection.RIGHT
                        } else if (pageOffset > positionOffset) {
                            pendingSlideDirection = SlideDirection.LEFT
                        }
                    } else {
                        pendingSlideDirection = SlideDirection.NONE
                    }

                    pageOffset = positionOffset

                    // Latches the first real direction of the drag, so that a later reversal can
                    // be detected.
                    if (slideDirection == SlideDirection.NONE && pendingSlideDirection != SlideDirection.NONE) {
                        slideDirection = pendingSlideDirection
                    }

                    if (positionOffset != 0f) {
                        if (slideDirection == pendingSlideDirection) {
                            if (pendingSlideDirection != SlideDirection.NONE) {

                                // Same direction as latched: animate from the start page toward
                                // its neighbour in that direction. Indices are clamped to the list
                                // bounds, so the first and last pages animate toward themselves.
                                val starter = tabs[fromPage]

                                val destination = if (pendingSlideDirection == SlideDirection.LEFT) {
                                    tabs[max(0, fromPage - 1)]
                                } else {
                                    tabs[min(tabs.size - 1, fromPage + 1)]
                                }

                                animateBetweenTypes(
                                    starter = starter,
                                    destination = destination,
                                    offset = positionOffset,
                                    direction = pendingSlideDirection,
                                    isCarbonFollowingActive = isCarbonFollowingActive,
                                    shouldAnimate = shouldAnimate
                                )
                            }
                        } else if (slideDirection == SlideDirection.LEFT) {
                            // The drag reversed after starting LEFT: animate from the left
                            // neighbour back to the start page.
                            animateBetweenTypes(
                                starter = tabs[max(0, fromPage - 1)],
                                destination = tabs[fromPage],
                                offset = positionOffset,
                                direction = pendingSlideDirection,
                                isCarbonFollowingActive = isCarbonFollowingActive,
                                shouldAnimate = shouldAnimate
                            )
                        } else if (slideDirection == SlideDirection.RIGHT) {
                            // The drag reversed after starting RIGHT: animate from the right
                            // neighbour back to the start page.
                            animateBetweenTypes(
                                starter = tabs[min(tabs.size - 1, fromPage + 1)],
                                destination = tabs[fromPage],
                                offset = positionOffset,
                                direction = pendingSlideDirection,
                                isCarbonFollowingActive = isCarbonFollowingActive,
                                shouldAnimate = shouldAnimate
                            )
                        }
                    }
                }
            }

            // Records a pending jump target. onPageScrolled uses it until the pager settles.
            override fun onPageSelected(position: Int) {
                targetPage =position
            }

            // Not used.
            override fun onPageScrollStateChanged(state: Int) {

            }


        })
    }

    /**
     * Hides the header by pulling its top margin up by its own height and making it transparent.
     * The parent must give MarginLayoutParams, or the cast throws. It does not request layout
     * itself, so callers do that.
     */
    private fun setHeaderVisible(visible: Boolean) {
        if (visible) {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            alpha = 1f
        } else {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = -height
            alpha = 0f
        }
    }

    /**
     * Period tabs and carbon buttons are exclusive: showing one hides the other.
     */
    private fun showPeriodTabs() {
        periodTabsLayout?.setVisible(true)
        periodAndCarbonButtons?.setVisible(false)
    }

    private fun showCarbonButtons() {
        periodTabsLayout?.setVisible(false)
        periodAndCarbonButtons?.setVisible(true)
    }

    /**
     * When the header is not shown for this tab, it and its children are removed from the
     * accessibility tree.
     */
    private fun updateAccessibility(currentType: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) {
        importantForAccessibility = if (isVisibleForType(currentType, isCarbonFollowingActive, shouldAnimate)) {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    /**
     * Initial header state for a tab. If the header is hidden for the tab, it is moved up by its
     * measured height. Otherwise, the matching content is chosen and the header is animated down
     * to margin 0.
     */
    private fun updateHeaderForType(currentType: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) {
        // Always reset to visible state
        setVisible(true)

        // First check if we need to show this header at all
        if (!isVisibleForType(currentType, isCarbonFollowingActive, shouldAnimate)) {
            // The hide runs only if the header is not already offset. It waits for pre-draw so
            // that height is measured before it becomes the offset.
            getTopMargin().let { topMargin ->
                if (topMargin == 0) {
                    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener removes itself so it runs once. Returning false cancels
                            // this frame, which lets the new margin lay out before anything is
                            // drawn.
                            viewTreeObserver.removeOnPreDrawListener(this)

                            AnimatorSet().apply {
                                playTogether(
                                    buildOffsetAnimator(
                                        currentOffset = getTopMargin(),
                                        targetOffset = -height,
                                        duration = 0,
                                    )
                                )
                            }.start()

                            return false
                        }
                    })
                }
            }

            return
        }

        // Determine which content to show based on currentType
        when {
            // A tab that passes shouldHideForType shows the period tabs, and one that passes
            // shouldShowForType shows the carbon buttons.
            shouldHideForType(currentType, isCarbonFollowingActive, shouldAnimate) -> {
                setHeaderVisible(true)
                showPeriodTabs()
            }
            shouldShowForType(currentType, isCarbonFollowingActive, shouldAnimate) -> {
                setHeaderVisible(true)
                showCarbonButtons()
            }
        }

        // If height is not yet measured, use an OnPreDrawListener
        if (height == 0) {
            // Without a measured height, the animation would start from a wrong margin, so it is
            // deferred to the first pre-draw.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    animateShow()
                    return false
                }
            })
        } else {
            animateShow()
        }
    }

    /**
     * Moves the header in step with a pager scroll. The destination's content is swapped in first.
     * The header then slides only when visibility differs between the two tabs.
     */
    private fun animateBetweenTypes(
        starter: AccountTab,
        destination: AccountTab,
        offset: Float,
        direction: SlideDirection,
        isCarbonFollowingActive: Boolean,
        shouldAnimate: Boolean,
    ) {
        // Set visibility for the destination type
        applyTypeVisibility(
            type = destination,
            isCarbonFollowingActive = isCarbonFollowingActive,
            shouldAnimate = shouldAnimate
        )

        // Determine animation direction
        if (!isVisibleForType(
                type = starter,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            ) &&
            isVisibleForType(
                type = destination,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            )
        ) {
            // Hidden to shown: RIGHT drives offset from 0 to 1, so slideHeaderIn brings the margin
            // from -height to 0. LEFT drives offset from 1 to 0, so slideHeaderOut does the same
            // in reverse.
            when (direction) {
                SlideDirection.RIGHT -> slideHeaderIn(offset)
                SlideDirection.LEFT -> slideHeaderOut(offset)
                SlideDirection.NONE -> {
                }
            }
        } else if (isVisibleForType(
                type = starter,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            ) &&
            !isVisibleForType(
                type = destination,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            )
        ) {
            // Shown to hidden uses the mirror mapping of the branch above. If both tabs share the
            // same visibility, the header is not moved.
            when (direction) {
                SlideDirection.RIGHT -> slideHeaderOut(offset)
                SlideDirection.LEFT -> slideHeaderIn(offset)
                SlideDirection.NONE -> {
                }
            }
        }
    }

    /**
     * Picks the carbon buttons or the period tabs for the type. If neither rule matches, the
     * current content is left as it is.
     */
    private fun applyTypeVisibility(type: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) {
        when {
            shouldShowForType(
                type = type,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            ) -> showCarbonButtons()
            shouldHideForType(
                type = type,
                isCarbonFollowingActive = isCarbonFollowingActive,
                shouldAnimate = shouldAnimate
            ) -> showPeriodTabs()
        }
    }

    /**
     * Example: height 120 and offset 0.25 give margin -90 and alpha 0.25.
     */
    private fun slideHeaderIn(offset: Float) {
        alpha = offset
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = -height + (height * offset).toInt()
        requestLayout()
    }

    /**
     * Example: height 120 and offset 0.25 give margin -30 and alpha 0.75.
     */
    private fun slideHeaderOut(offset: Float) {
        alpha = 1 - offset
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = (-height * offset).toInt()
        requestLayout()
    }

    /**
     * Animates the top margin to 0 over 200 ms. Alpha jumps to 1 as soon as the animation starts.
     */
    private fun animateShow() {
        AnimatorSet().apply {
            playTogether(
                buildOffsetAnimator(
                    currentOffset = getTopMargin(),
                    targetOffset = 0,
                    duration = 200L
                )
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {

                    // This zero-duration animator sets alpha to 1 at once, so the header is opaque
                    // for the whole slide.
                    ObjectAnimator.ofFloat(
                        this@PeriodFilterView,
                        "alpha",
                        0f,
                        1f
                    )
                        .apply {
                            duration = 0
                            start()
                        }
                }

            })

        }.start()
    }

    /**
     * True only while carbon following is active, for INCOME, or for SPENDINGS when shouldAnimate
     * is false. && binds tighter than ||, so the SPENDINGS check pairs with !shouldAnimate. A true
     * result leads to the period tabs.
     */
    private fun shouldHideForType(type: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) = (type == AccountTab.SPENDINGS && !shouldAnimate || type == AccountTab.INCOME) && isCarbonFollowingActive

    /**
     * True only for SPENDINGS with both shouldAnimate and carbon following active. A true result
     * leads to the carbon buttons.
     */
    private fun shouldShowForType(type: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) = type == AccountTab.SPENDINGS && shouldAnimate  && isCarbonFollowingActive

    /**
     * With carbon following inactive, both rules are false, so the header is hidden on every tab.
     */
    private fun isVisibleForType(type: AccountTab, isCarbonFollowingActive: Boolean, shouldAnimate: Boolean) =  shouldHideForType(type, isCarbonFollowingActive, shouldAnimate) ||  shouldShowForType(type, isCarbonFollowingActive, shouldAnimate)

    // Utilitaires
    private fun buildOffsetAnimator(currentOffset: Int, targetOffset: Int, duration: Long?): ValueAnimator {
        // Each frame writes the animated int into the view's top margin.
        return ValueAnimator().apply {
            setIntValues(currentOffset, targetOffset)
            addUpdateListener { valueAnimator ->
                applyAnimatedTopMargin(valueAnimator)
            }
            // A null duration keeps the ValueAnimator's default duration.
            duration?.let { setDuration(it) }
        }
    }

    private fun View.applyAnimatedTopMargin(animator: ValueAnimator) {
        // The cast to Int holds because the animator is built only with setIntValues.
        val animatedValue = animator.animatedValue as Int
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = animatedValue
        requestLayout()
    }

    private fun View.getTopMargin() = (layoutParams as ViewGroup.MarginLayoutParams).topMargin

    // Calcule le startDate selon la période
    fun startDateFor(period: PeriodOption?): CalendarTime? = when (period) {
            // Uses day 1 of the current month and keeps the current time of day.
            PeriodOption.ONE_MONTH -> currentMonthStart()
            PeriodOption.THREE_MONTHS -> {
                // Goes back monthIndex % 3 months, then to the first day. Example: an index of 4
                // moves back 1 month.
                val currentMonth = CalendarTime().monthIndex()
                CalendarTime(Calendar.getInstance().apply {
                    add(Calendar.MONTH, -(currentMonth % 3))
                    set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                }.timeInMillis)
            }
            else -> customDates?.first
    }

    // Calcule le endDate selon la période
    fun endDateFor(period: PeriodOption?): CalendarTime? = when (period) {
        // Uses the last day of the current month and keeps the current time of day.
        PeriodOption.ONE_MONTH -> currentMonthEnd()
        PeriodOption.THREE_MONTHS -> {
            val currentMonth = CalendarTime().monthIndex()

            CalendarTime(Calendar.getInstance().apply {
                // getActualMaximum(MONTH) is 11 for Calendar, so this adds (11 - index) % 3 months
                // before moving to that month's last day. Example: an index of 4 adds 1 month.
                add(Calendar.MONTH, (getActualMaximum(Calendar.MONTH) - currentMonth) % 3)
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }.timeInMillis)
        }
        else -> customDates?.second
    }

    /**
     * Calendar.getInstance gives the current date, so only the day of month is changed.
     */
    private fun currentMonthStart(): CalendarTime = CalendarTime(Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
        }.timeInMillis)

    private fun currentMonthEnd(): CalendarTime = CalendarTime(Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }.timeInMillis)

    /**
     * Default start for the custom picker when no start date is stored.
     */
    private fun lastThirtyDays(): CalendarTime = CalendarTime(Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -30)
        }.timeInMillis)

    /**
     * Drag or jump direction across pager pages. NONE means no direction has been detected yet.
     */
    enum class SlideDirection { NONE, LEFT, RIGHT }


    companion object {
        @JvmStatic
        private var xorKey: Byte = 127

        // Base64-decodes the text, then reverses it and XORs every byte with the key
        private fun decodeText(intoOut: String, paramOut: Array<Any?>) {
            val step1 = Base64.decode(intoOut, Base64.DEFAULT)
            val step2 = ByteArray(step1.size)

            var i = 0

            while (i < step1.size) {
                step2[i] = (step1[step1.size - i - 1].toInt() xor xorKey.toInt()).toByte()
                i++
            }

            // The decoded bytes are read as UTF-8 and returned through the first slot of the
            // caller's array.
            paramOut[0] = String(step2, StandardCharsets.UTF_8)
        }
    }
}
