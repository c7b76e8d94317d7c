/*
 * Loads the relative link named by a string resource, adding the webid stored by createArgs as its
 * webid parameter, or no parameters when that argument is absent.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class WebIdFragment : BaseLoadableFragment() {

    private val webId by lazy {
        arguments?.getString("WEBID_KEY")
    }

    companion object WebIdArgs {
        fun createArgs(webId: String): Bundle {
            val args = Bundle()
            args.putString("WEBID_KEY", webId)
            return args
        }
    }

    override fun createRequest(): Link {
        val webLink = Link(
            getFragmentString(R.string.web_id_fragment_link),
            Link.LinkType.RELATIVE,
            parameters = webId?.let { hashMapOf("webid" to it) }
        )
        return webLink
    }
}
