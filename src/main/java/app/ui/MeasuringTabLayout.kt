package app.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * Contains the actual [TabLayout] and reports to the parent view on initialization updates.
 */
internal class MeasuringTabLayout(
    context: Context,
    attrs: AttributeSet?,
    private val owner: TabLayoutHost
) : TabLayout(context, attrs) {
    init {
        // Transparent so the host's background container shows through.
        setBackgroundColor(Color.TRANSPARENT)
    }

    // Lays the tabs out after the first measure, then sets the host's background
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The first measure only lays out tabs and returns; the background waits for a later
        // measure that sees the new sizes.
        if (!owner.tabsLaidOut) {
            owner.layoutTabs()
            return
        }
        if (!owner.backgroundSet) {
            owner.updateBackground()
        }
    }
}
