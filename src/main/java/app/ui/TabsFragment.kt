/*
 * Shows the tabs placeholder layout and, once its view exists, sends an error result through a
 * retry state that the router builds with the stored callback; create sets that callback.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class TabsFragment() : BaseFragment() {
    /**
     * This is a no-op default, used when setCallback has not been called before the view is
     * created.
     */
    private var callback: () -> Unit = {}

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) : View{
        return inflater?.inflate(R.layout.spid_tabs_placeholder, container, false)  ?: View(context)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mt = BundleHelper.getRouter().buildRetryState(this, callback)
        mt?.handleItem(ErrorResult())
    }

    companion object{
        fun create(callback: () -> Unit): TabsFragment {
            return newFragment(TabsFragment::class.java).apply { setCallback(callback) }
        }
    }
}
