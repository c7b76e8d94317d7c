package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

/**
 * The e-mail field of the RIB/IBAN mail form (AccountTransferFormFragment): an e-mail input whose
 * contact icon runs [onContactClick] (the contact picker).
 */
class EmailFormField(title: String?, private val onContactClick: () -> Unit) :
    TextInputFormItem(
        title = title,
        iconResId = R.drawable.re_ic_contact_infos,
        inputType = InputField.InputType.EMAIL
    ) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        super.onCreateView(inflater, container).also { view ->
            view.findViewById<View>(R.id.icon)?.setOnClickListener { onContactClick() }
        }
}
