package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * A card with a title and a message shown above the login form (the compatibility notice of the
 * link stream, the wipe message of a deep link). A link, when given, opens on a tap of the card.
 */
class MessageCard(
    private val context: Context?,
    val type: MessageType,
    private val title: String?,
    private val message: String,
    private val link: String? = null
) : ListItem3(R.layout.re_molecule_screen_warning) {

    enum class MessageType {
        COMPATIBILITY,
        IMPORTANT_MESSAGE
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        view.findViewById<TextView>(R.id.title)?.apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.text)?.text = message
        if (!link.isNullOrEmpty()) {
            view.setOnClickListener {
                (context ?: it.context).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
        return view
    }
}
