/*
 * Shows the security rules form after the enrolment state has loaded and, once the form is
 * validated, moves on to either SecurityFormFragment4 or an enrolment selection screen.
 * newInstance stores the pending device name and the enrolment state in the arguments, and the
 * lazy fields read them back. fillView builds the screen and onAllFieldsValid chooses the next
 * fragment.
 */
package app.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

@ScreenTitle(R.string.void_profile_icon)
class SecurityFormFragment3 : FormFragment3() {

    companion object SecurityFormFactory {
        fun newInstance(pendingDeviceName: String?, existingResult: EnrolmentState): SecurityFormFragment3 {
            return newInstance(SecurityFormFragment3::class.java, putSerializable(putString(Bundle(), "EXTRA_PENDING_DEVICE_NAME", pendingDeviceName), "extra_exists_enrolment_result", existingResult))
        }
    }

    /**
     * The safe cast gives null if the argument is missing or of another type, and onAllFieldsValid
     * treats that the same as having no other enrolments.
     */
    private val existingEnrolmentResult: EnrolmentState? by lazy { arguments?.getSerializable("extra_exists_enrolment_result") as? EnrolmentState }

    private val pendingDeviceName: String? by lazy { arguments?.getString("EXTRA_PENDING_DEVICE_NAME") }

    override val layoutId: Int = R.layout.re_fragment_security_form_layout

    override fun fillView() {
        // Clearing first keeps repeated calls from stacking duplicate elements.
        removeAllElements()
        addElement(SecurityHeaderItem(ContextCompat.getDrawable(context!!, ThemeAttributeReader(requireContext()).getResourceIdAttr(126, R.drawable.security_form_fragment3_security_header_item_this)),
            getFragmentString(R.string.pc_videoid_created_header)))
        // Three numbered rule rows sit inside one background container, and each icon is looked up
        // through ThemeAttributeReader with a drawable resource id.
        addElement(BackgroundColorItem().also { it.addChildren(SimpleItem(title = getString(R.string.pc_videoid_rule1), subtitle = getString(R.string.activate_account_rule1),
                icon = ContextCompat.getDrawable(context!!, ThemeAttributeReader(requireContext()).getResourceIdAttr(57, R.drawable.ic_circle_one)),
                prefix = getString(R.string.description_circle_one)),
            SimpleItem(title = getString(R.string.pc_videoid_rule2), subtitle = getString(R.string.pc_videoid_rule2_description),
                icon = ContextCompat.getDrawable(context!!, ThemeAttributeReader(requireContext()).getResourceIdAttr(59, R.drawable.ic_circle_two)),
                prefix = getString(R.string.description_circle_two)),
            SimpleItem(title = getString(R.string.pc_videoid_rule3), subtitle = getString(R.string.pc_videoid_rule3_description),
                icon = ContextCompat.getDrawable(context!!, ThemeAttributeReader(requireContext()).getResourceIdAttr(58, R.drawable.ic_circle_three)),
                prefix = getString(R.string.description_circle_three))) })
        addValidateCancelButtons(buttonValidText = getString(R.string.next_button))
    }

    override fun onAllFieldsValid() {
        val otherEnrolments: ArrayList<UserEnrolment>? = existingEnrolmentResult?.otherEnrolmentsForUser
        // For example, a null state or an empty list leads to SecurityFormFragment4, while a list
        // with one enrolment leads to EnrolmentSelectionFragment with that list.
        if (otherEnrolments.isNullOrEmpty()) {
            getAppCompatActivity()?.let { BundleHelper.replaceFragment(it, SecurityFormFragment4.newInstance(pendingDeviceName)) }
        } else {
            getAppCompatActivity()?.let { BundleHelper.replaceFragment(it, EnrolmentSelectionFragment.newInstance(otherEnrolments, false, pendingDeviceName)) }
        }
    }

    /**
     * Left empty, so invalid fields get no extra handling here.
     */
    override fun onInvalidFields(invalidFields: List<Validator>) {}
}
