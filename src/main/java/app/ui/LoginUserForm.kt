/*
 * Shows one login user's name and id; when a listener is given, the row becomes clickable, gets an
 * accessibility label and reveals the switch-user icon.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.ShapeData.Companion.setTextOrHide
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class LoginUserForm (
    var name: String,
    var id: String,
    var onClick: View.OnClickListener?
) : ListItem3(layoutRes = R.layout.re_element_login_form_user) {
    /**
     * Assigned only when onClick is non-null; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater,parent)

        onClick?.let {
            container = view.findViewById(R.id.root)
            container.setOnClickListener(it)
            container.setRoleAccessibility(null, accessibilityLabel = StringResources.getString(R.string.login_user_form_decoded_string))
            // The row is made focusable only while a screen reader runs, so it can be reached and
            // activated.
            if (AccessibilityAnnouncer.isScreenReaderActive()) {
                container.isFocusable = true
                container.isFocusableInTouchMode = true
            }
            view.findViewById<ImageView>(R.id.switch_user)?.visibility = View.VISIBLE
        }

        view.findViewById<BadTextView>(R.id.user_name).apply {
            setTextOrHide(this, name)
            setContentDescriptionUsingText("utilisateur : {text}")
        }
        view.findViewById<BadTextView>(R.id.user_id).apply {
            setContentDescriptionLabelForObfuscatedText(StringResources.getString(R.string.login_user_form_set_content_description_label_for_obfuscated_text))
            // The label is needed because inside apply a bare id would resolve to the view's own
            // id.
            setTextOrHide(this, this@LoginUserForm.id)
        }

        return view
    }

}
