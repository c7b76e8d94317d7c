/*
 * Activity hosting OperationsFragment under a string-resource title.
 */
package app.ui

import com.cm_prod.bad.R

class SomeListFragment : SingleFragmentActivity4(
    fragmentClass = OperationsFragment::class.java,
    titleProvider = { it.getString(R.string.some_list_fragment_str) }
)
