package app.ui

import androidx.fragment.app.Fragment
import app.ui.FloatingActionBar.ActionListener

/**
 * Acts on success events accepted by the predicate by adding a child fragment, an
 * EmptyStateFragment by default, into the host fragment once it is visible. Error events remove
 * that child. The child is created on the first success and reused on later ones.
 */
open class FragmentSwitcher(
      private val mFragment: Fragment,
      predicate: (StreamKey, SuccessResult) -> Boolean,
      private val mTextProvider: ((SuccessResult) -> String)? = null,
      private val emptyActionText: String? = null,
      private val emptyActionListener: ActionListener? = null
) : EventFilter(predicate) {

    /**
     * Subclasses can override this to show a different child; the default message is null when no
     * mTextProvider is given.
     */
    protected open fun createFragment(response: SuccessResult): Fragment {
        return EmptyStateFragment.newInstance(mTextProvider?.invoke(response), emptyActionText, emptyActionListener)
    }

    private var mFragment2: Fragment? = null

    override fun onEvent(response: SuccessResult) {
        // Later successes reuse the first child, so text from later responses is never shown.
        if (mFragment2 == null)
            mFragment2 = createFragment(response)

        mFragment2?.let { fragment ->
            BundleHelper.runWhenVisible(mFragment, { containerId ->
                FragmentHelper.addNestedFragment(
                        fragment = mFragment,
                        child = fragment,
                        id = containerId,
                        animations = TransitionAnimations(R.anim.anim_slide_in_top_inverse, R.anim.anim_slide_out_top_inverse)
                )
            })
        }
    }

    override fun onEvent(error: ApiResult) {
        // Does nothing before the first success. The reference is kept after removal, so a later
        // success adds the same child again.
        mFragment2?.let { FragmentHelper.removeFragment(fragment = it) }
    }
}
