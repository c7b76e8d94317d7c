/*
 * A loading dialog whose inflater is themed from the theme id stored in its arguments. It can also
 * move its view into a container supplied by the caller once the view is created.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class LoadingDialogFragment : LoadingDialog(), ThemeHost {

    companion object {
        fun create(message: CharSequence?, themeId: ThemeId?, container: ViewGroup?): LoadingDialogFragment =
            LoadingDialogFragment().apply {
                layoutId = R.layout.spid_dialog_loading
                title = message
                arguments = Bundle().withSerializable("SPID_THEME_EXTRA", themeId)
                setContainer(container)
            }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // When theme2 is null, the inflater from the superclass is used unchanged.
        return super.onGetLayoutInflater(savedInstanceState).let { baseInflater ->
            theme2?.cloneInflater(baseInflater) ?: baseInflater
        }
    }

    /**
     * The container is a plain field that is not written to the arguments, so it is lost if the
     * fragment is recreated.
     */
    private var container: ViewGroup? = null

    fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is detached from its current parent first, because a View that already has a
        // parent cannot be added to another ViewGroup.
        container?.apply {
            view.removeFromParent()
            addView(view)
        }
    }
}
