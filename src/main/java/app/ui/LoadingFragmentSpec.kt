/*
 * FragmentLoader that supplies a full-screen LoadingFragment5 with the stored title and subtitle.
 * It uses the same slide-from-top animation pair as FragmentSwitcher.
 */
package app.ui

import androidx.fragment.app.Fragment

open class LoadingFragmentSpec(
      fragment: Fragment,
      private val mTitle: String? = null,
      private val mSubtitle: String? = null
) : FragmentLoader(fragment) {

    override fun createLoadingFragment(): LoadingFragment {
        return LoadingFragment5.newInstance(mTitle, mSubtitle)
    }

    override fun getLoader(): TransitionAnimations {
        return TransitionAnimations(R.anim.anim_slide_in_top_inverse, R.anim.anim_slide_out_top_inverse)
    }

}
