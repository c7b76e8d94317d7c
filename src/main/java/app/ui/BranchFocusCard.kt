/*
 * Card that shows a branch's distance, name and formatted address; bindData fills its three text
 * views only when the bound item is a Branch.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class BranchFocusCard : BaseCardView {
    @JvmField
    var distanceView: BadTextView? = findViewById<BadTextView>(R.id.poi_distance)
    @JvmField
    var titleView: BadTextView? = findViewById<BadTextView>(R.id.poi_title)
    @JvmField
    var addressView: BadTextView? = findViewById<BadTextView>(R.id.poi_address)

    override val shouldShowChevron: Boolean
        get() = false

    constructor(context: Context) : super(context, R.layout.re_organism_branch_focus_card)

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        if (item is Branch) {
            // Distance text is set only when the branch has coordinates and the helper returns
            // text; otherwise the view keeps its previous text.
            item.coordinates?.let { coordinates ->
                DistanceHelper.getDistanceText(coordinates)?.let { distanceText ->
                    distanceView?.text = distanceText
                }
            }
            titleView?.setText(item.name)
            // A null location passes null for both street and city into the template.
            addressView?.setText(
                TextTemplate.from(R.string.branch_address_format)
                    .put("street", item.location?.address)
                    .put("city", item.location?.city)
                    .format()
                    .toString()
            )
        }
    }
}
