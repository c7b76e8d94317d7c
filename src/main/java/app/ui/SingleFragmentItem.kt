package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class SingleFragmentItem(private val fragment: Fragment, @JvmField var secondaryFragment: Fragment, private val holderId: Int = R.id.holder): ListItem3(R.layout.re_element_single_fragment_layout) {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        // Renaming the holder lets the fragment go into a container with the caller's id.
        if (holderId != R.id.holder) {
            (view.findViewById<View>(R.id.holder) as ViewGroup).id = holderId
        }

        // Adds on each view creation, after the rename; the commit runs once the view is in its holder.
        FragmentHelper.addNestedFragment(fragment, secondaryFragment, holderId)
        return view
    }
}
