/*
 * Loading fragment with a fixed full-screen layout that announces the at_loading string. Its
 * factory passes the title and subtitle to the base class factory.
 */
package app.ui

/**
 * A fullscreen loading fragment.
 * */
class LoadingFragment5 : LoadingFragment() {

    override val layoutId: Int
        get() = R.layout.re_fragment_loading_fullscreen

    override fun getAnnouncement(): String {
        return getString(R.string.at_loading)
    }

    companion object Factory {
        fun newInstance(title: String?, subtitle: String?): LoadingFragment5 {
            return newInstance(LoadingFragment5::class.java, title, subtitle)
        }
    }


}
