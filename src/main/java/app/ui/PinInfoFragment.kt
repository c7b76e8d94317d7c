/*
 * Info screen that explains the process with a header, a highlighted bullet item and one validate
 * button. Validating pushes an empty PinCodeFormFragment onto the back stack, which starts PIN
 * entry.
 */
package app.ui

import com.google.gson.annotations.Expose
import android.graphics.drawable.Drawable

import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources

import com.cm_prod.bad.R

@ScreenTitle(R.string.pin_info_fragment_expose)
internal class PinInfoFragment : FormFragment3() {

    override fun fillView() {
        // Items are removed before any are added, so each fillView call starts from an empty list.
        removeAllElements()
        val header: Drawable? = AppCompatResources.getDrawable(context, ThemeAttributeReader(requireContext()).getResourceIdAttr(126, R.drawable.ic_key))
        val title: String = getFragmentString(R.string.re_security_process_info_header_title)
        val headerText: String = getFragmentString(R.string.re_security_process_info_header_message)
        val enrolmentText: String = getFragmentString(R.string.re_content_button_valider)
        addElement(
            SecurityHeaderItem(
                icon = header,
                title = title,
                text = headerText,
                subtitle = enrolmentText
            )
        )
        // The bullet item is nested in a BackgroundColorItem, which is then added as a single
        // element.
        val container = BackgroundColorItem()
        container.addChildren(
            SimpleItem(title = getString(R.string.re_explanation_bulletpoint_title),
                subtitle = getString(R.string.re_explanation_bulletpoint_subtitle),
                icon = AppCompatResources.getDrawable(context, R.drawable.ic_accessibility_info))
        )
        addElement(container)
        addValidateCancelButtons(getString(R.string.re_security_process_info_button_label))
    }

    override fun onAllFieldsValid() {
        // Back from the PIN form returns to this info screen because the form is added to the back
        // stack.
        getHostActivity()?.showFragment(
            fragment = PinCodeFormFragment.createEmpty(),
            addToBackStack = true
        )
    }

    override fun onInvalidFields(invalidFields: List<Validator>) {
    }

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.re_fragment_security_form_layout
}
