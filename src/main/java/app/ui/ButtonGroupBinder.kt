package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.cm_prod.bad.R

/** Theme attribute of the divider drawn between stacked buttons. */
private val DIVIDER_DRAWABLE_ATTR = R.styleable.ThemeAttrs_android_dividerHorizontal

class ButtonGroupBinder : LayoutViewRule(*SpidLayouts.genericCardLayouts) {
    override fun onBind(view: View, item: SpidItem?) {
        val container = view as? ViewGroup ?: return

        // Line counts are only known after layout, so the check waits for a layout pass.
        container.doOnGlobalLayout {
            val buttons = mutableListOf<Button>()

            container.forEachMatchingView(Button::class) { b -> buttons.add(b as Button) }

            // Stack the buttons vertically as soon as a visible one wraps onto several lines
            val requiresColumn = buttons
                .filter { b -> b.visibility == View.VISIBLE }
                .takeIf { bs -> bs.any { b -> b.lineCount > 1 } }

            // Null when no visible button wraps onto several lines.
            if (requiresColumn != null) {
                (view.findViewById<LinearLayout>(R.id.btn_holder))
                    ?.apply {
                        orientation = LinearLayout.VERTICAL

                        val drawable = ThemeHelper.getDrawableAttr(
                            context,
                            DIVIDER_DRAWABLE_ATTR
                        )

                        dividerDrawable = drawable
                    }

                // Only visible buttons are stretched: MATCH_PARENT width, WRAP_CONTENT
                // height.
                for (btn in requiresColumn) {
                    btn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
