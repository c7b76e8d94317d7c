/*
 * Base for fragments that build their view in createView and then fill it in fillView, which runs
 * right after createView. It also has helpers that create fragments from a class name, and a
 * context that falls back to the application when the fragment has none.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), FragmentViewCreator {

    companion object {

        fun <T> newFragment(clazz: Class<T>, args: Bundle = Bundle()): T {
            @Suppress("UNCHECKED_CAST")
            return instantiate(EIApplication.getInstance(), clazz.name, args) as T
        }

        /**
         * A null bundle becomes an empty one, so the fragment always gets arguments.
         */
        fun <T> newInstance(clazz: Class<T>, arguments: Bundle? = null): T = newFragment(clazz, arguments ?: Bundle())

    }

    override fun getContext(): Context = (super.getContext() ?: EIApplication.getInstance())

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = createView(inflater, container, savedInstanceState)
        fillView()
        return view
    }

    open fun fillView() {}

    // createView (use it instead of onCreateView) is declared by FragmentViewCreator.

}
