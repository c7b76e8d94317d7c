/*
 * Builds a detail screen that, before handing off to the base class's createView, adds one
 * SingleFragmentItem for each "bottom" tab entry, each wrapping a MenuPlusBottomFragment2 for that
 * entry.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.cm_prod.bad.R

class CommonDetailFragment2 : DetailFragment() {

    @LayoutRes
    override val layoutId = R.layout.re_element_common_detail_layout

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        BadBottomNavigation.TabStore.entriesForPosition("bottom").forEach { tabEntry ->
            MenuPlusBottomFragment2.newInstance(tabEntry).let {
                // Each item gets a newly generated view id, so no two items share an id.
                addElement(SingleFragmentItem(this, it, View.generateViewId()))
            }
        }
        return super.createView(inflater, container, savedInstanceState)
    }
}
