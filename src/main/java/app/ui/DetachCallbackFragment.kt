/*
 * Plain fragment that runs a registered callback once on detach, then drops it so it cannot fire
 * again.
 */
package app.ui

import androidx.fragment.app.Fragment

class DetachCallbackFragment : Fragment() {

    private var onDetachCallback: (() -> Unit)? = null

    fun setOnDetachCallback(callback: (() -> Unit)?) {
        onDetachCallback = callback
    }

    override fun onDetach() {
        super.onDetach()
        onDetachCallback?.invoke()
        onDetachCallback = null
    }
}
