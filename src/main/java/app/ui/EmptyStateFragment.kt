/*
 * Shows a full-screen empty state with a message and, optionally, a floating action button. The
 * two texts travel in the arguments Bundle, while the factory sets the listener directly on the
 * new instance.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import app.ui.FloatingActionBar.ActionListener

class EmptyStateFragment : BaseFragment() {

    companion object Factory {

        fun newInstance(emptyStateText: String?, actionText: String?, listener: ActionListener?): EmptyStateFragment {
            return newInstance(EmptyStateFragment::class.java, arguments = Bundle().withString("EXTRA_FAB_TEXT", actionText).withString("EXTRA_MESSAGE_TEXT", emptyStateText)).apply {
                config(listener)
            }
        }
    }

    /**
     * Kept only in memory, not in the arguments; the button is inflated only when both this
     * listener and the action text are non-null.
     */
    private var listener: ActionListener? = null

    private fun config(listener: ActionListener?) {
        this.listener = listener
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.re_fragment_empty_state_fullscreen, container, false)

        // A missing or blank message leaves the layout's own text in place.
        arguments?.getString("EXTRA_MESSAGE_TEXT")?.let { text ->
            if (!text.isBlank()) {
                view?.findViewById<TextView?>(R.id.message)?.apply {
                    this.text = text
                }
            }
        }

        arguments?.getString("EXTRA_FAB_TEXT")?.let { text ->
            listener?.let { listener ->
                view?.findViewById<ViewStub>(R.id.fab_stub)!!.inflate()!!.apply {
                    this as FloatingActionBar
                    actionsFormat = 1
                    setFabItem(ActionItem3(title = text, icon = null))
                    setListener(listener)
                }
            }
        }

        // With a null inflater there is no view, so an empty View is returned and createView never
        // returns null.
        return view ?: View(requireContext())
    }


}
