package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

/**
 * listitem of detail buttons
 * @param title : title
 * @param icon : icon is not mandatory
 * @param hasEndMargin: should the button have a right margin (if true)
 * @param onClick : on item click
 * @param highlighted: used to highlight the button depending on its state
 */
class DetailButton(
    var title: String,
    var icon: Drawable? = null,
    private val highlighted: Boolean,
    var hasEndMargin: Boolean = false,
    var onClick: () -> Unit = {},
) : ListItem3(R.layout.element_detail_button){
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val v = super.onCreateView(inflater,parent)
        val button = v.findViewById<ViewGroup>(R.id.button)
        val button_title = v.findViewById<BadTextView>(R.id.title)
        val button_icon = v.findViewById<ImageView>(R.id.icon)


        button_title.text = title
        button_icon.visibility = View.VISIBLE
        button_icon.setImageDrawable(icon)

        // Non-highlighted buttons get one of two backgrounds depending on the feature flag.
        // Highlighted buttons always get a fixed tint and keep the layout's text and icon colours.
        if(!highlighted){
            // set default non-highlighted button's style
            if(!FeatureFlags.isEnabled()) {
                button.background.setTint(ContextCompat.getColor(v.context, R.color.detail_button_set_tint))
            } else {
                // With the flag on, clearing the tint list leaves the background drawable untinted
                // instead of applying the default tint.
                button.backgroundTintList = null
            }
            // One colour is used for both the title and the icon so the two always match.
            val iconColor = ContextCompat.getColor(v.context, R.color.detail_button_icon_color)
            v.findViewById<BadTextView>(R.id.title).setTextColor(iconColor)
            v.findViewById<ImageView>(R.id.icon).setColorFilter(iconColor)
        } else {
            button.background.setTint(ContextCompat.getColor(v.context, R.color.detail_button_set_tint_2))
        }

        if (hasEndMargin) {
            val layoutParams = button.layoutParams as? ViewGroup.MarginLayoutParams
            val rightMargin = v.resources.getDimensionPixelSize(R.dimen.detail_button_right_margin)
            // setMargins also sets left, top and bottom to 0, so any margins from the layout are
            // replaced.
            layoutParams?.setMargins(0, 0, rightMargin, 0)
            button.layoutParams = layoutParams
        }

        button.setOnClickListener {
            // The onClick var is read when the click happens, so assigning a new onClick after the
            // view is created still takes effect.
            dispatchClick(this, it)
        }
        return v
    }

    private fun dispatchClick(item: DetailButton, v: View){
        item.onClick()
    }

}
