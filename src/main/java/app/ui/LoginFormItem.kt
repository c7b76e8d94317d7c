/*
 * Login text-input item whose input type is fixed when it is built: NUMERIC_LOGIN if the
 * numeric-login flag is on, LOGIN otherwise. When showSwitchUser is true at view creation, the
 * switch_user image is shown and a tap on it calls onSwitchClick.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R

class LoginFormItem(title: String?, @JvmField var showSwitchUser: Boolean, @JvmField var onSwitchClick: () -> Unit): TextInputFormItem(R.layout.re_element_login_form_textinput, title, null, R.drawable.ic_user_login, null, null, null, null, false, null, inputType = if(FeatureFlags.isNumericLoginEnabled()) InputType.NUMERIC_LOGIN else InputType.LOGIN) {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        if (showSwitchUser) {
            val switchUser = view?.findViewById<ImageView?>(R.id.switch_user)
            switchUser?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { onSwitchClick() }
            }
        }

        return view
    }
}
