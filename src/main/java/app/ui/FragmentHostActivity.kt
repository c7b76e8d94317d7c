package app.ui

/**
 * The single-fragment host under the name some callers give it: the same class as
 * [SingleFragmentActivity4] (same constructor, same intent factories).
 */
typealias FragmentHostActivity = SingleFragmentActivity4
