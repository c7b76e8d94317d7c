package app.ui

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Builds a list cell view (ViewFactories' primary and secondary cells, ViewEventSource).
 */
fun interface ViewFactory {
    fun createView(context: Context): ListItemView
}

/**
 * The default view factory of ScreenRouter2: the snackbar that offers the retry.
 */
object SnackbarFactory : (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? {
    /**
     * Unlike the other factories, this returns a handler even for a null fragment. The view is
     * looked up later.
     */
    override fun invoke(fragment: Fragment?, callback: () -> Unit, args: ThemeId?): SnackbarAction =
        SnackbarAction(FragmentViewProvider(fragment), callback, theme = args)
}
