package app.ui

/**
 * Title and subtitle default to string resources; the image resource is always the same.
 */
class OptInDefaultFragment : OptInFragment() {
    companion object {
        fun create(
            title: String = getDecodedString(2131888499),
            subtitle: String = getDecodedString(2131888498)
        ): OptInDefaultFragment {
            return BaseFragment.newInstance(
                OptInDefaultFragment::class.java,
                Args.buildArgs(title = title, subtitle = subtitle, imageRes = 2131232388)
            )
        }
    }
}
