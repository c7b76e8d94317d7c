/*
 * Builds one list row for an advisor button, with a title, an optional icon and a counter badge,
 * styled by the highlighted and enabled flags. The constructor only stores the values;
 * onCreateView inflates the layout through the superclass and then applies the styling. A
 * highlighted row sends its clicks through the companion's onButtonClick, which hides the badge
 * and then calls the stored action. A non-highlighted row gets no click listener, and its holder
 * is made non-clickable and non-focusable.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class AdvisorButtonItem : ListItem3 {

    private val title: String
    private val iconRes: Int
    private val clickListener5: View.OnClickListener
    private val counter: Int
    private val context5: Context
    private val enabled5: Boolean
    private val highlighted: Boolean
    private val useIcon: Boolean

    constructor(title: String, iconRes: Int, counter: Int = 0, action: View.OnClickListener, enabled: Boolean = false, highlighted: Boolean = true, useIcon: Boolean = true, context: Context?) : super(R.layout.re_element_advisor_button) {
        this.title = title
        this.iconRes = iconRes
        this.counter = counter
        clickListener5 = action
        enabled5 = enabled
        this.highlighted = highlighted
        this.useIcon = useIcon
        // A null context falls back to the application context; it is only used to resolve
        // colours.
        context5 = context ?: EIApplication.getAppContext()
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?): View {
        val rootView = super.onCreateView(inflater, root)
        rootView.findViewById<TextView>(R.id.title).setText(title)
        val icon = rootView.findViewById<ImageView>(R.id.icon)
        // When useIcon is false the icon is hidden, but the branches below may still apply a
        // colour filter to it.
        if (useIcon) icon.setImageResource(iconRes) else icon.setVisibility(View.GONE)
        val counterView = rootView.findViewById<TextView>(R.id.counter)
        val holder = rootView.findViewById<FrameLayout>(R.id.holder)
        // There are three styles: not highlighted is a muted, inert row; highlighted and enabled;
        // highlighted and disabled. With the default arguments (enabled false, highlighted true)
        // the disabled branch is taken.
        if (!highlighted) {
            rootView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context5, R.color.advisor_button_item_set_text_color))
            (holder.getBackground() as GradientDrawable).setColor(ContextCompat.getColor(context5, R.color.advisor_button_item))
            icon.setColorFilter(ContextCompat.getColor(context5, R.color.advisor_button_item_set_text_color))
            holder.setClickable(false)
            holder.setFocusable(false)
        } else {
            // Each background cast needs the holder's background to be a GradientDrawable, or it
            // throws ClassCastException.
            if (enabled5) {
                (holder.getBackground() as GradientDrawable).setColor(ContextCompat.getColor(context5, R.color.advisor_button_item_3))
            } else {
                icon.setColorFilter(ContextCompat.getColor(context5, R.color.main_menu_fragment_background))
                (holder.getBackground() as GradientDrawable).setColor(ContextCompat.getColor(context5, R.color.advisor_button_item_2))
            }
            // A counter of zero or less leaves the badge at the visibility the layout gives it, so
            // a value of 3 shows "3" and 0 shows nothing here.
            if (counter > 0) {
                counterView.setText(counter.toString())
                counterView.setVisibility(View.VISIBLE)
            }
            // The listener captures counterView so that a click can clear the badge before the
            // action runs.
            setClickListener(View.OnClickListener { view -> onButtonClick(counterView, this, view) })
        }
        // Copying itemView into a local allows the null check to smart-cast; the button role is
        // set only when it exists.
        val itemView = itemView
        if (itemView != null) {
            AccessibilityItem.setRoleAccessibility(itemView, AccessibilityRole.BUTTON, null)
        }
        return rootView
    }

    companion object {

        private fun onButtonClick(
            counterView: TextView,
            item: AdvisorButtonItem,
            view: View,
        ) {
            // The badge is hidden before the action runs, so it disappears even if the action
            // moves to another screen.
            ShapeData.setVisible(counterView, false)
            item.clickListener5.onClick(view)
        }
    }
}
