/*
 * An ItemFragment that only swaps in the shimmer widget layout.
 */
package app.ui

import com.cm_prod.bad.R

class ShimmerFragment: ItemFragment() {
    override val layoutId get() = R.layout.re_element_widget_content_shimmer
}
