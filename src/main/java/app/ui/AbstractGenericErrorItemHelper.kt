package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Shows an error as a page inside [fragment]: the page built by [resolveItem] goes into the
 * fragment's reload container (the one its loaders use), and [onActionClick] is its retry action.
 */
abstract class AbstractGenericErrorItemHelper<F : Fragment, M : ErrorResult>(
    protected val fragment: Fragment,
    protected val onActionClick: (M) -> Unit,
    private val buttonLabelProvider: ((M) -> String)?
) : ItemHandler() {

    abstract fun resolveItem(model: M, buttonLabelProvider: ((M) -> String)?): F

    /**
     * Nothing is shown once the fragment is no longer added.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handleItem(error: ErrorResult) {
        if (fragment.isAdded) {
            fragment.childFragmentManager.beginTransaction()
                .replace(R.id.error_reload_VG, resolveItem(error as M, buttonLabelProvider))
                .commitAllowingStateLoss()
        }
    }
}
