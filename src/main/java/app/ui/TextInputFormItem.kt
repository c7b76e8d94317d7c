/*
 * Text input form field that adds a leading icon, start and end drawables, a read-only mode and a
 * required check to the hinted input base. The constructor sets the starting value and the
 * validator once; onCreateView then styles the views each time they are built. When hint is null,
 * placeholder is passed as the hint.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.cm_prod.bad.R

open class TextInputFormItem(@LayoutRes layoutId: Int = R.layout.re_element_item_form_textinput,
                             title: String? = null, hint: String? = null,
                             @DrawableRes private val iconResId: Int? = null,
                             @ColorInt private val iconTintColor: Int? = null,
                             placeholder: String? = null, helperText: String? = null,
                             @DrawableRes private val startDrawableResId: Int? = null,
                             private val hasEndIcon: Boolean = false,
                             maxLength: Int? = null,
                             inputType: InputType = InputType.DEFAULT,
                             private val readOnly: Boolean = false,
                             inputValue: String? = null,
                             isRequired: Boolean = false) : HintedInputField(layoutId, title, null, hint ?: placeholder, helperText, inputType, maxLength) {

    init {
        // The field starts with inputValue; a required field gets a RequiredValidator.
        inputValue?.let { value = it }
        if (isRequired) getItems().add(RequiredValidator())
    }

    private val iconView: ImageView? by viewOf<ImageView>(R.id.icon)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        // The tint is applied only together with an icon, so a tint without iconResId is ignored;
        // the icon view is made visible only in that case as well.
        iconResId?.let {
            iconView?.setImageResource(it)
            iconTintColor?.let {
                iconView?.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
            }
            iconView?.setVisibility(View.VISIBLE)
        }

        editText?.apply {
            // A resource id of 0 leaves that side empty, so only the start drawable and, with
            // hasEndIcon, a right chevron are drawn, all tinted with darkIconTint.
            setCompoundDrawablesWithIntrinsicBounds(startDrawableResId ?: 0, 0, if (hasEndIcon) R.drawable.icon_chevron_right else 0, 0)
            val color = ContextCompat.getColor(context, R.color.darkIconTint)
            TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
            isEnabled = !readOnly
        }

        // Besides disabling the field, read-only also removes focus and swaps the background for a
        // transparent one.
        if (readOnly) {
            editText?.isFocusable = false
            editText?.setBackgroundPadded(ContextCompat.getDrawable(view.context, R.drawable.transparent))
        }

        // The end icon stays visible only for the two password input types.
        if (inputType != InputType.PASSWORD && inputType != InputType.NUMERIC_PASSWORD) {
            textInputLayout?.isEndIconVisible = false
        }
        return view
    }
}
