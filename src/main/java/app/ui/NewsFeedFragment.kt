package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/**
 * The home notification feed: one card slider ([HomeWidgetFragment]) per display position of the
 * notifications (0: technical banners, 1: the other cards), fed by the activity's
 * [AppointmentViewModel].
 */
class NewsFeedFragment : Fragment() {

    private var holderIds = IntArray(0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The holder ids are kept across recreation so restored sliders find their containers.
        holderIds = savedInstanceState?.getIntArray(HOLDER_IDS_KEY)
            ?: IntArray(POSITIONS.size) { View.generateViewId() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            holderIds.forEach { holderId ->
                addView(FrameLayout(context).apply { id = holderId },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sliders are always (re)placed, since a restored slider has lost its position.
        val transaction = childFragmentManager.beginTransaction()
        POSITIONS.forEachIndexed { i, position -> transaction.replace(holderIds[i], HomeWidgetFragment(position)) }
        transaction.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntArray(HOLDER_IDS_KEY, holderIds)
    }

    companion object {
        /** Template key of the notification title in the tapped-notification analytics label. */
        const val keyName = "title"

        private const val HOLDER_IDS_KEY = "NEWS_FEED_HOLDER_IDS"
        private val POSITIONS = intArrayOf(0, 1)
    }
}
