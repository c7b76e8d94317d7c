/*
 * Shows a section's sub-items in a horizontally paged RecyclerView whose page count and item width
 * come from the itemsPerPage property. onCreateView flattens the items, sizes them, attaches the
 * adapter, the paging layout manager and the snap helper, and then applies the side padding. On
 * Android Q and later it also keeps system back gestures off that padding.
 */
package app.ui

import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import kotlin.math.ceil
import kotlin.math.roundToInt

class SwiperItemView(
    fragment: Fragment,
    item: SpidItem,
    @DimenRes private val paddingId: Int,
    @DimenRes private val spacingId: Int,
) : SpidItemView(fragment, item) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_swiper)

        val paddingPx = recyclerView.resources.getDimension(paddingId).roundToInt()
        val spacingPx = recyclerView.resources.getDimension(spacingId).roundToInt()
        val cardWidth = recyclerView.resources.displayMetrics.widthPixels

        // Takes the sub-items of every mapped item and flattens them into one list; if there are
        // no mapped items, the view is returned without an adapter.
        val mappedItems = item.mappedItems?.mapNotNull {
            it.subItems
        }?.flatten() ?: return view

        val itemsPerPage = readItemsPerPage(item)
        val pageCount = computePageCount(itemsPerPage, mappedItems.size)

        val adapter = SwipeElementAdapter(
            mappedItems,
            fragment,
            computeItemWidth(
                cardWidth,
                paddingPx,
                spacingPx,
                itemsPerPage,
            )
        )

        recyclerView.adapter = adapter
        recyclerView.layoutManager = PagedLinearLayoutManager(
            recyclerView.context,
            pageCount,
            cardWidth
        )
        (PageSnapHelper()).attachToRecyclerView(recyclerView)

        applyPadding(
            recyclerView,
            paddingPx,
            spacingPx
        )
        // Spacing between items via decoration
        recyclerView.addItemDecoration(SpacingItemDecoration(spacingPx))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applyExclusionRect(recyclerView, paddingPx, spacingPx)
        }

        return view
    }

    private fun applyPadding(
        recyclerView: RecyclerView,
        paddingPx: Int,
        spacingPx: Int,
    ) {
        // Each side gets the padding plus half the spacing, using integer division: padding 16 and
        // spacing 7 give 16 + 3 = 19 px.
        val horizontalPadding = paddingPx + spacingPx / 2

        recyclerView.setPadding(
            horizontalPadding,
            recyclerView.paddingTop,
            horizontalPadding,
            recyclerView.paddingBottom
        )
    }

    private fun applyExclusionRect(
        recyclerView: RecyclerView,
        paddingPx: Int,
        spacingPx: Int,
    ) {
        val customWidth = paddingPx + spacingPx / 2

        // The rectangles depend on the measured size, so they are computed after layout; each run
        // appends them to the existing exclusion rects.
        recyclerView.doOnGlobalLayout {
            val x = 0
            val y = 0
            val left = Rect(x, y, x + customWidth, y + recyclerView.measuredHeight)
            val right = Rect(
                x + recyclerView.measuredWidth - customWidth,
                y,
                x + recyclerView.measuredWidth,
                y + recyclerView.measuredHeight
            )
            recyclerView.systemGestureExclusionRects = recyclerView.systemGestureExclusionRects + listOf(left, right)
        }
    }

    private fun readItemsPerPage(spidItem: SpidItem): Int {
        // Defaults to 1 and ignores a missing or non-positive value, so the divisions below never
        // divide by zero.
        var itemsPerPage = 1
        spidItem.properties2?.let { properties ->
            properties.itemsPerPage?.let {
                if (it > 0) {
                    itemsPerPage = it
                }
            }
        }
        return itemsPerPage
    }

    private fun computePageCount(
        itemsPerPage: Int,
        size: Int
    ): Int {
        // Rounds up so that a partly filled last page still counts: 5 items at 2 per page give
        // ceil(2.5) = 3 pages, and 0 items give 0.
        return ceil(size.toDouble() / itemsPerPage).toInt()
    }

    private fun computeItemWidth(
        cardWidth: Int,
        paddingX2: Int,
        spacing: Int,
        itemsPerPage: Int
    ): Int {
        // The padding is doubled by the shift. For example, width 1080, padding 16, spacing 8 and
        // 2 per page give (1080 − 32 − 8 − 16) / 2 = 512 px.
        return (cardWidth - (paddingX2 shl 1) - spacing - spacing * itemsPerPage) / itemsPerPage
    }

}
