/*
 * Header item with a title, text, subtitle, icon and button, each text filled or hidden through
 * setTextOrHide. After the view is built, a one-shot pre-draw listener on the title runs once
 * widths are known. If the title is long, it rewrites the RelativeLayout rules so the button sits
 * below the text container and left-aligned with it, instead of centred on the right. The listener
 * removes itself first, otherwise it would run again on every later draw.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.ShapeData.Companion.setTextOrHide
import app.ui.ShapeData.Companion.addRelativeRule
import app.ui.ShapeData.Companion.removeRelativeRule
import app.ui.ShapeData.Companion.measureTextWidth
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

open class RichHeaderItem(private val title: CharSequence? = null, private val text: CharSequence? = null, private val subtitle: CharSequence? = null, private val iconRes: Int = 0, private val buttonText: CharSequence? = null, private val onClickListener: View.OnClickListener? = null): ListItem3(R.layout.re_organism_rich_header) {
    private class PreDrawListener(private val label: TextView, private val button: View, private val container: View, private val icon: View): ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Remove pre-draw listener
            label.viewTreeObserver.removeOnPreDrawListener(this)

            // Long title: move the button below the text container
            if (measureTextWidth(label) / 2 > label.width - label.paddingLeft - label.paddingRight) {
                // The test halves the value measureTextWidth returns and compares it with the
                // label's inner width. For example, 500 against a 200-wide unpadded label gives
                // 250 > 200 and moves the button, while 380 gives 190 and leaves the layout alone.
                removeRelativeRule(button, RelativeLayout.ALIGN_PARENT_RIGHT)
                removeRelativeRule(button, RelativeLayout.CENTER_VERTICAL)
                removeRelativeRule(container, RelativeLayout.CENTER_VERTICAL)
                removeRelativeRule(container, RelativeLayout.LEFT_OF)
                removeRelativeRule(icon, RelativeLayout.CENTER_VERTICAL)
                addRelativeRule(button, RelativeLayout.BELOW, container.id)
                addRelativeRule(button, RelativeLayout.ALIGN_LEFT, container.id)
            }
            // Returning false cancels this drawing pass, so the new rules are laid out before the
            // header is shown.
            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        val label = view.findViewById<BadTextView>(androidx.loader.R.id.title)
        setTextOrHide(label, title)

        setTextOrHide(view.findViewById(androidx.loader.R.id.text), text)

        val button = view.findViewById<Button>(R.id.button)
        setTextOrHide(button, buttonText)
        button.setOnClickListener(onClickListener)

        val icon = view.findViewById<ImageView>(androidx.loader.R.id.icon)
        icon.setImageResource(iconRes)

        setTextOrHide(view.findViewById<BadTextView>(R.id.subtitle), subtitle)

        val container = view.findViewById<View>(R.id.container)
        // Attached last, after every text is set, so the title is measured with its final text.
        attachPreDrawListener(label, button, container, icon)

        return view
    }

    private fun attachPreDrawListener(label: TextView,button: View, container: View, icon: View) {
        label.viewTreeObserver.addOnPreDrawListener(PreDrawListener(label, button, container, icon))
    }
}
