/*
 * Activity hosting PfmRedirectFragment with an empty title.
 */
package app.ui

class SomeDialogFragment : SingleFragmentActivity4(
    fragmentClass = PfmRedirectFragment::class.java,
    titleProvider = { "" }
)
