/*
 * Item fragment of the MORE_BUTTON type whose whole root view opens AccountTabsActivity when
 * clicked. create builds it through ItemFragment.create.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class ElementDetailFragment : ItemFragment() {

    private val layoutId4: Int = R.layout.re_element_detail

    public override val layoutId: Int
        get() = R.layout.re_element_detail

    public override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = super.createView(inflater, container, savedInstanceState)
        // A click anywhere on the element opens the account tabs
        view.setOnClickListener {
            // The intent is built from the application instance, not from the fragment's context.
            startActivity(AccountTabsActivity.createIntent(MyApplication.getInstance()))
        }
        return view
    }

    companion object {
        fun create(): ElementDetailFragment {
            // The cast assumes ItemFragment.create returns the requested class, and throws
            // otherwise.
            return ItemFragment.create(ElementDetailFragment::class.java, ItemFragment.ItemType.MORE_BUTTON) as ElementDetailFragment
        }
    }
}
