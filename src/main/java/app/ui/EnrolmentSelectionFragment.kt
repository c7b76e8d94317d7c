/*
 * Lists a user's enrolments, taken from the fragment arguments, with the default one first. When
 * editing is allowed, it also adds an introductory row and a trailing row, and every list ends
 * with a footer. buildArguments writes the three keys that the lazy properties read back. Clicking
 * a row opens SecurityFormFragment4 with the whole list, the clicked enrolment and the pending
 * device name.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class EnrolmentSelectionFragment : RecyclerFragment2() {
    /**
     * This is null when arguments are missing or the value isn't an ArrayList; the list then shows
     * only the rows that aren't enrolments.
     */
    private val enrolments: ArrayList<UserEnrolment>? by lazy {
        arguments?.getSerializable("extra_enrolments_for_user") as? ArrayList<UserEnrolment>
    }
    /**
     * Null only when arguments are missing; populateList compares with == false, so null behaves
     * like read-only.
     */
    private val isReadOnly: Boolean? by lazy {
        arguments?.getBoolean("EXTRA_IS_READ_ONLY")
    }
    private val pendingDeviceName: String? by lazy {
        arguments?.getString("EXTRA_PENDING_DEVICE_NAME")
    }

    companion object {
        fun newInstance(
            enrolments: ArrayList<UserEnrolment>,
            isReadOnly: Boolean,
            newDeviceName: String?
        ): EnrolmentSelectionFragment = BaseFragment.newInstance(
            EnrolmentSelectionFragment::class.java,
            buildArguments(enrolments, isReadOnly, newDeviceName)
        )

        fun buildArguments(
            enrolments: ArrayList<UserEnrolment>, isReadOnly: Boolean, newDeviceName: String?
        ): Bundle {
            return Bundle().withSerializable("extra_enrolments_for_user", enrolments)
                .withBoolean("EXTRA_IS_READ_ONLY", isReadOnly)
                .withString("EXTRA_PENDING_DEVICE_NAME", newDeviceName)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let { it.setActivityTitle(getString(R.string.re_authentifier)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateList()
        // Stores the flag as it is, which may be null.
        SecurityFlowHelper.storeReadOnly(isReadOnly)
    }

    private fun populateList() {
        val items = ArrayList<PagingItem>()
        if (isReadOnly == false) {
            val addDeviceText = getFragmentString(R.string.re_pas_plus_acc_et_pass)
            items.add(PagingItem(-5501, addDeviceText, false))
        }
        // The default enrolment is listed before all others
        enrolments?.firstOrNull { it.isIsDefault }?.let {
            // The third argument is true only when isReadOnly is exactly false.
            items.add(PagingItem(-5505, it, isReadOnly == false))
        }
        enrolments?.filter { !it.isIsDefault }?.forEach {
            items.add(PagingItem(-5504, it, isReadOnly == false))
        }
        if (isReadOnly == false) {
            // This row has a null payload, so clicking it opens the form with a null enrolment.
            items.add(PagingItem(-5506, null, true))
        }

        val formatter = Localizer.create(
            getFragmentString(R.string.re_your_informations_are_coded_and_secured)
        ).with("bankSite", getString(R.string.re_site_de_la_banque)).build()

        items.add(PagingItem(-5503, formatter.toString(), false))
        replaceItems(items)
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        return when (viewType) {
            -5503, -5501 -> ListFooter(context)
            -5502 -> SubheaderRow2(context)
            else -> DeviceCellView(context, viewType)
        }
    }

    override fun onItemClick(
        payload: Any?, viewHolder: ItemViewHolder, pagingItem: PagingItem
    ) {
        val activity = getHostActivity()
        // Clicks do nothing while no host activity is attached.
        if (activity != null) {
            val params =
                SecurityFormFragment4.Companion.newInstance(enrolments, payload as? UserEnrolment, pendingDeviceName)
            activity.showFragment(params, null, true)
        }
    }
}
