package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.google.android.gms.maps.model.LatLng

class MapPosition(
    val latitude : Double,
    val longitude : Double
) {

    val latLng = LatLng(latitude, longitude)

    companion object {

        /**
         * Attaches spid item inside a container
         * @param fragment The related fragment
         * @param item The item to be inflated
         * @param group The container that will hold the created item
         * @return [SpidItemView] with inflated view
         */
        fun attachItem(fragment: Fragment, item: SpidItem, group: ViewGroup) : SpidItemView {
            group.visibility = View.VISIBLE
            val itemView = createItemView(fragment, item)
            // The view is inflated with the container's context before its root is added to the
            // container.
            val view = itemView.onCreateView(LayoutInflater.from(group.context), group)
            group.addView(view)
            return itemView
        }

        fun createItemView(fragment: Fragment, item: SpidItem): SpidItemView {
            // Order matters. The swiper layout wins for any fragment type, and a detail switch
            // outside DynamicLoadingErrorFragment falls through to the default branch.
            val itemView = when {
                item.isLayoutEqualsToResource(R.layout.spid_item_generic_swiper) -> {
                    // The swiper's side padding and card spacing share one dimension.
                    SwiperItemView(fragment, item, R.dimen.map_position_paged_section, R.dimen.map_position_paged_section)
                }
                item.isLayoutEqualsToResource(R.layout.spid_item_detail_switch)
                        && fragment is DynamicLoadingErrorFragment -> {
                    SwitchItemView(fragment, item) { v, r -> fragment.requestContent(v, r) }
                }
                else -> {
                    // Form fragments get form elements. Any other fragment gets a plain item view.
                    if (fragment is SpidFormFragment) {
                        FormElement(fragment, item)
                    } else {
                        SpidItemView(fragment, item)
                    }
                }
            }
            return itemView
        }
    }
}
