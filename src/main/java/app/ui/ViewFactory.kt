package app.ui

import androidx.fragment.app.Fragment

object ViewFactory : (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? {
    /**
     * Unlike the other factories, this returns a handler even for a null fragment. The view is
     * looked up later.
     */
    override fun invoke(fragment: Fragment?, callback: () -> Unit, args: ThemeId?): SnackbarAction =
        SnackbarAction(FragmentViewProvider(fragment), callback, theme = args)
}
