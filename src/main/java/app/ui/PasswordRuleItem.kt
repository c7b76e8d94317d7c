/*
 * Models one password rule row that shows a description and an icon for whether the entered text
 * meets the rule. The constructor picks the short layout when there is no description.
 * onCreateView keeps the description and icon views and starts with the invalid icon. updateState
 * then recolors the text and swaps the icon on each change; before onCreateView it does nothing.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.ui.ShapeData.Companion.setTextOrHide
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class PasswordRuleItem(
        @DrawableRes val invalidIconRes: Int,
        @DrawableRes val validIconRes: Int,
        var description: String? = null,
        val validator: (String) -> Boolean)
    : ListItem3(if (description.isNullOrEmpty())
                                   R.layout.re_element_change_password_rule_short
                                else
                                   R.layout.re_element_change_password_rule) {
  private var descriptionView: BadTextView? = null
  private var illustrationView: ImageView? = null

  override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
    val itemView = super.onCreateView(inflater, parent)
    descriptionView = itemView.findViewById(R.id.descriptionId)
    illustrationView = itemView.findViewById(R.id.illustrationId)
    descriptionView?.run { setTextOrHide(this, description) }
    illustrationView?.setImageResource(invalidIconRes)
    isDividerVisible = false
    return itemView
  }

  /**
   * Empty text is invalid without calling the validator.
   */
  fun isValid(text: String): Boolean = if (text.isEmpty()) {
    false
  } else {
    validator(text)
  }

  fun updateState(text: String) {
    descriptionView?.setTextColor(if (isValid(text)) {
      // Valid text uses the accent color, with a variant chosen by the young-contract flag;
      // invalid text goes back to the view's default text color.
      ContextCompat.getColorStateList(MyApplication.getInstance(), if (FeatureFlags.isYoungContract()) R.color.text_accent_100 else R.color.text_accent)
    } else {
      descriptionView?.defaultTextColor
    })

    illustrationView?.setImageResource(if (isValid(text)) {
      validIconRes
    } else {
      invalidIconRes
    })
  }
}
