/*
 * Shows one branch as a list of elements: a header with name, address and optional manager line,
 * opening hours, contact rows and action buttons. The branch comes from a serialized Branch
 * argument when present; otherwise the bank, branch and office code arguments build a detail
 * stream, and the first POI in its response is shown. The companion's factories write the argument
 * keys that the lazy properties read, so both sides must use the same keys. Before the hours are
 * drawn, fillMissingHours adds placeholder entries to the branch's own lists, so later code sees
 * the changed branch.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R
import java.util.Locale

class BranchDetailsFragment : ElementListFragment() {

    /**
     * The safe cast gives null when the key is missing or holds another type, and loadBranchData
     * then falls back to the code arguments.
     */
    private val branchArg: Branch? by lazy {
        arguments?.getSerializable("BRANCH_EXTRA") as? Branch
    }

    private val branchCodeArg: String? by lazy {
        arguments?.getString("BRANCH_CODE_EXTRA")
    }

    private val officeCodeArg: String? by lazy {
        arguments?.getString("OFFICE_CODE_EXTRA")
    }

    private val bankCodeArg: String? by lazy {
        arguments?.getString("BANK_CODE_EXTRA")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadBranchData()
    }

    /**
     * The return inside let leaves the whole method, so a branch argument always wins and no
     * stream is requested.
     */
    private fun loadBranchData() {
        branchArg?.let {
            showBranch(it)
            return
        }

        BundleHelper.loadWithArgs(bankCodeArg, branchCodeArg, officeCodeArg) { bankCode, branchCode, officeCode ->
            val poiStream = PoiStreamProvider().buildBranchDetailStream(bankCode, branchCode, officeCode)
            StreamCache.requestStream(poiStream, detailsHandler)
        }
    }

    /**
     * Built once on first use; the time slot module gets loadBranchData as a callback so it can
     * restart the whole load, and the shimmer layout is passed as the page action.
     */
    private val detailsHandler by lazy {
        val timeSlotModule = TimeSlotModule(this, { loadBranchData() })
        val shimmerAction = PageFragmentAction(this, R.layout.re_fragment_branch_details_shimmer)
        object : BaseRouter(timeSlotModule, shimmerAction) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // Any response that is not a PoiResponse, or an empty POI list, gives null, which
                // showBranch ignores.
                val branch = (result.response as? PoiResponse)?.pois?.getOrNull(0)
                showBranch(branch)
            }
        }
    }

    /**
     * Sections are added in call order, so this order is the on-screen order; a null branch adds
     * nothing.
     */
    private fun showBranch(branch: Branch?) {
        if (branch == null) return

        addHeader(branch)

        addOpeningHours(branch)

        addContactSection(branch)

        addActions(branch)

        // Runs after all sections, so the divider hidden is the one on the whole list's first
        // element.
        val firstElement = elements.firstOrNull()
        firstElement?.let {
            it.isDividerVisible = false
        }
    }

    private fun addHeader(branch: Branch) {
        // With the flag off there is no subtitle; with it on, a missing manager still builds the
        // text, with null passed for title and name.
        val subtitle = if (FeatureFlags.isEnabledFlag())
            Localizer.of(R.string.re_branch_details_manager_fmt)
                .put("manager_title", branch.manager?.title)
                .put("manager_name", branch.manager?.name?.toTitleCase())
                .build().toString()
        else
            null
        val title = branch.name?.toTitleCase()
        // Address line built from the street and city placeholders
        val address = Localizer.of(R.string.branch_details_fragment_address)
            .put("street", branch.location?.address?.toTitleCase())
            .put("city", branch.location?.city?.toTitleCase())
            .build().toString()
        val imageResId = R.drawable.re_ic_title_location
        val imageTip = getString(R.string.re_map_opening)
        // The click does nothing when coordinates are missing; a null name is sent to the map as
        // an empty label.
        addElement(RichHeaderItem(title, address, subtitle, imageResId, imageTip, View.OnClickListener {
            branch.coordinates?.let {
                val destination = context
                val latitude = it.latitude
                val longitude = it.longitude
                IntentHelper.openMap(destination, latitude, longitude, branch.name ?: "")
            }
        }))
    }

    private fun addOpeningHours(branch: Branch) {
        fillMissingHours(branch)

        // An empty or null appointment list gives one flat list of days; otherwise opening and
        // appointment hours go in two tabs.
        if (branch.appointmentsHours.isNullOrEmpty()) {
            addElement(HeaderItem("Horaires d'ouverture"))
            // Day 6 is shown only with the Saturday flag; fillMissingHours still fills day 6
            // either way.
            val lastDay =
                if (FeatureFlags.isSaturdayVisible()) 6
                else 5
            for (i in 1..lastDay) {
                // Each row takes at most the first two entries for its day, so a day with three
                // entries shows only two.
                val dayHours = branch.openingHours?.filter { it.day == i }
                addElement(
                    BranchTimeTableItem(
                        i,
                        dayHours?.getOrNull(0),
                        dayHours?.getOrNull(1)
                    )
                )
            }
            // This is the first element of the whole list, which is normally the header from
            // addHeader, not this section's header.
            val firstElement = elements.firstOrNull()
            firstElement?.let {
                it.isDividerVisible = false
            }
        } else {
            addElement(
                TabPagerFormItem(
                    childFragmentManager,
                    listOf(
                        resources.getString(R.string.re_details_opening_hours) to OpeningHoursFragment.newInstance(branch.openingHours),
                        resources.getString(R.string.re_details_appointments_hours) to OpeningHoursFragment.newInstance(
                            branch.appointmentsHours
                        )
                    )
                )
            )
        }
    }

    private fun addContactSection(branch: Branch) {
        // Returns before the section header only when all three flags are off; with any flag on,
        // the header appears even if every enabled value is null.
        if (!FeatureFlags.isFaxEnabled() && !FeatureFlags.isEmailEnabled() && !FeatureFlags.isPhoneEnabled()) return

        addElement(HeaderItem("Contact"))
        if (FeatureFlags.isEmailEnabled()) {
            branch.email?.let {
                addElement(LabelValueItem("Email", it.lowercase(Locale.getDefault())))
            }
        }
        if (FeatureFlags.isPhoneEnabled()) {
            branch.phone?.let {
                addElement(LabelValueItem("Numéro de téléphone", it))
            }
        }
        if (FeatureFlags.isFaxEnabled()) {
            branch.fax?.let {
                addElement(LabelValueItem("Fax", it))
            }
        }
    }

    private fun addActions(branch: Branch) {
        // Email and call buttons need both their flag and a non-null value, while the link button
        // depends on its flag alone.
        if (FeatureFlags.isEmailActionEnabled()) {
            branch.email?.let {
                addButton(ElementButton("Envoyer un email") {
                    IntentHelper.sendEmail(context, it, null, null)
                })
            }
        }
        if (FeatureFlags.isPhoneActionEnabled()) {
            branch.phone?.let { phone ->
                addButton(ElementButton("Appel") {
                    IntentHelper.dialPhone(context, phone)
                })
            }
        }
        if (FeatureFlags.isLinkActionEnabled()) {
            addButton(ElementButton("") {
                startActivity(WebLoadingLauncher.createIntent(context))
            })
        }

    }

    /**
     * A null list counts as having no entries for any day. Days 1..6 each end up with at least one
     * opening-hours entry when that list is non-null.
     */
    private fun fillMissingHours(branch: Branch) {
        // Both lists are checked day by day for days 1 to 6.
        for (i in 1..6) {
            val noOpeningHours = branch.openingHours?.filter { it.day == i }.isNullOrEmpty()
            val noAppointmentsHours = branch.appointmentsHours?.filter { it.day == i }.isNullOrEmpty()

            // When neither list has the day, the same placeholder object goes into opening hours,
            // and into appointments only if that list already has entries, so an empty appointment
            // list stays empty and the flat layout is kept.
            if (noOpeningHours && noAppointmentsHours) {
                val missingDay = OpeningHour(getDecodedString(R.string.branch_details_fragment_missing_day), day = i)
                branch.openingHours?.add(missingDay)
                branch.appointmentsHours?.takeIf { it.isNotEmpty() }?.add(missingDay)
            } else if (noOpeningHours && !noAppointmentsHours) {
                val missingDay = OpeningHour(getDecodedString(R.string.branch_details_fragment_missing_day_2), day = i)
                branch.openingHours?.add(missingDay)
            }
        }
    }

    /**
     * Arguments are built either from a full branch or from the three codes, each code under the
     * key its lazy property reads.
     */
    companion object BranchDetailsArgs {
        fun createArgsFromBranch(branch: Branch?) =
            BundleHelper.put(
                Bundle(),
                "BRANCH_EXTRA",
                branch
            )

        fun createArgsFromCodes(bankCode: String?, branchCode: String?, officeCode: String?) =
            BundleHelper.put(
                BundleHelper.put(
                    BundleHelper.put(
                        Bundle(),
                        "BANK_CODE_EXTRA",
                        bankCode
                    ),
                    "BRANCH_CODE_EXTRA",
                    branchCode
                ),
                "OFFICE_CODE_EXTRA",
                officeCode
            )
    }
}
