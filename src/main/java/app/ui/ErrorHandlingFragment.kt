package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Shows the errors of a fragment's requests as an error page (from [createErrorFragment]) in the
 * fragment's reload container, with [onRetry] as its action; the page is removed when the next
 * result arrives.
 */
abstract class ErrorHandlingFragment(
    val fragment: Fragment,
    val onRetry: (ErrorResult) -> Unit,
    private val messageProvider: ((ErrorResult) -> String)? = null
) : ItemHandler() {

    private var errorFragment: ErrorFragment? = null

    open val reloadViewId: Int
        get() = R.id.error_reload_VG

    abstract fun createErrorFragment(error: ErrorResult, messageProvider: ((ErrorResult) -> String)?): ErrorFragment

    /** The enter and exit animations of the error page; none by default. */
    open fun createLoader(): TransitionAnimations? = null

    override fun onDefaultEvent(event: ApiResult) {
        errorFragment?.takeIf { it.isAdded }?.removeFragment()
        errorFragment = null
    }

    override fun handleItem(error: ErrorResult) {
        // Shown only while the host is attached; a detached host has no child manager to use.
        if (!fragment.isAdded) return
        val page = createErrorFragment(error, messageProvider)
        errorFragment = page
        val transaction = fragment.childFragmentManager.beginTransaction()
        createLoader()?.applyAnimations(transaction, page)
        transaction.replace(reloadViewId, page).commitAllowingStateLoss()
    }
}
