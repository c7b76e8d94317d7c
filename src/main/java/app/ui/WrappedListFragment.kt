/*
 * Gives every recycler fragment extending it the wrapped-list layout.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Abstract Fragment for WrappedList
 */
abstract class WrappedListFragment : BaseRecyclerFragment() {

    private val layoutId = R.layout.re_fragment_list_wrapped

    override fun getLayoutId(): Int = layoutId
}
