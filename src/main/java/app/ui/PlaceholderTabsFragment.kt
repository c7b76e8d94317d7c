/*
 * Inflates the tabs placeholder layout and, once the view exists, sends an empty result as a show
 * event through the router.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class PlaceholderTabsFragment() : BaseFragment() {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        // With a null inflater, a bare View is returned so that createView never yields null.
        return inflater?.inflate(R.layout.spid_tabs_placeholder, container, false) ?: View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BundleHelper.getRouter()?.buildState(this, null)?.onShowEvent(EmptyResult())
    }
}
