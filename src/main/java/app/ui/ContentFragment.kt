/*
 * A loading fragment that forwards each link result to the callback given to Factory.create.
 */
package app.ui

class ContentFragment : LoadingFragment2() {

    private var listener: ((SpidResponse?) -> Unit)? = null

    public override fun onLinkResult(response: SpidResponse?) {
        // With no listener set, the result is dropped.
        listener?.invoke(response)
    }

    companion object Factory {
        fun create(link: Link, listener: (SpidResponse?) -> Unit): ContentFragment {
            val instance = BaseFragment.newInstance(ContentFragment::class.java, createArgs(link))

            instance.listener = listener

            return instance
        }

    }

}
