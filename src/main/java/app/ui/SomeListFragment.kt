package app.ui

/**
 * Hosts OperationsFragment, with the title taken from a string resource id.
 */
class SomeListFragment : SingleFragmentActivity4(
    fragmentClass = OperationsFragment::class.java,
    titleProvider = { it.getString(2131888574) }
)
