/*
 * Holds one swiper page item: each bind replaces the container's content with a freshly inflated
 * full-bleed view, and a one-shot pre-draw listener then sets the container's width to the width
 * computed by the adapter.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class SwiperItemViewHolder(
    itemView: View,
    private val fragment: Fragment,
    private val itemWidth: Int,
) : RecyclerView.ViewHolder(itemView) {

    private val container: ViewGroup by lazy {
        // Throws on first access if the holder was built with a view that is not a ViewGroup.
        itemView as? ViewGroup ?: throw IllegalArgumentException("itemView must be a ViewGroup")
    }

    fun bind(item: SpidItem) {
        applyWidthOnPreDraw(container)
        container.removeAllViews()

        val inflater = LayoutInflater.from(container.context)
        container.addView(FullBleedItemView(fragment, item).createView(inflater, container))
    }

    private fun applyWidthOnPreDraw(view: View) {
        val vto = view.viewTreeObserver
        // Each bind registers a new listener; each listener removes itself on its first pre-draw.
        vto.addOnPreDrawListener(PreDrawListener(vto, view, this@SwiperItemViewHolder))
    }


    private class PreDrawListener(
        private var observer: ViewTreeObserver,
        private var view: View,
        private val holder: SwiperItemViewHolder,
    ) :
        ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Remove the listener before proceeding
            if (observer.isAlive) {
                // The stored observer can be dead if the view was reattached, so in that case the
                // view's current observer is used to remove the listener.
                observer.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }

            // Apply the item width to the view
            val layoutParams = view.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")

            layoutParams.width = holder.itemWidth
            view.layoutParams = layoutParams
            // Returning false cancels this draw pass, so the next frame is drawn with the new
            // width.
            return false
        }
    }
}
