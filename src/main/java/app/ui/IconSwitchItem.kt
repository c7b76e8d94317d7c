/*
 * Switch form item with a title icon and an optional click target. After the parent builds the
 * view, iconRes is set on title_icon if the layout has one. When onClickListener is given,
 * holder_title becomes focusable and forwards its taps to that listener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.cm_prod.bad.R

class IconSwitchItem constructor(layoutId: Int = R.layout.form_item_switch_with_icon, title: String?, description: String? = null, iconRes: Int, private val descriptionId: Int = R.id.description, private val onClickListener: View.OnClickListener? = null, checked: Boolean = false) : SwitchFormItem(layoutId, title, description, descriptionId, checked) {
    private val iconRes = iconRes

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val viewTemp = super.onCreateView(inflater, parent)

        val titleIcon: ImageView? = viewTemp.findViewById(R.id.title_icon)
        titleIcon?.let {
            it.setImageResource(iconRes)
        }

        onClickListener?.run {
            viewTemp.findViewById<LinearLayout>(R.id.holder_title)?.run {
                isFocusable = true
                // The listener receives the holder_title layout as its clicked view.
                setOnClickListener { onClickListener.onClick(this) }
            }
        }

        return viewTemp
    }
}
