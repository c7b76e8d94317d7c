/*
 * Opt-in screen with a fixed image. Its factory defaults title and subtitle to decoded string
 * resources and packs them into the arguments that OptInFragment reads back.
 */
package app.ui

import com.cm_prod.bad.R

class OptInDefaultFragment : OptInFragment() {
    companion object {
        fun create(
            title: String = getDecodedString(R.string.opt_in_default_fragment_string_2),
            subtitle: String = getDecodedString(R.string.opt_in_default_fragment_string)
        ): OptInDefaultFragment {
            return BaseFragment.newInstance(
                OptInDefaultFragment::class.java,
                Args.buildArgs(title = title, subtitle = subtitle, imageRes = R.drawable.opt_in_default_fragment_image)
            )
        }
    }
}
