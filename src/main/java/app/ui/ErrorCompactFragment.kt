/*
 * Variant of ErrorFragment4 that inflates a compact error layout. Its factory stores the error
 * under EXTRA_ERROR and wires the action-click callback, while the message and button label come
 * from the parent class.
 */
package app.ui

import android.os.Bundle

open class ErrorCompactFragment : ErrorFragment4() {

    override fun getLayoutId(): Int {
        return R.layout.re_fragment_error_compact
    }

    companion object Factory {

        fun newInstance(error: ErrorResult, listener: (ErrorResult) -> Unit): ErrorCompactFragment {
            return newInstance(ErrorCompactFragment::class.java, arguments = Bundle().put("EXTRA_ERROR", error)).apply {
                setOnActionClick(listener)
            }
        }

    }

}
