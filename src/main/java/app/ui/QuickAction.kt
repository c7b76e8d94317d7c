/*
 * Quick actions, each carrying its bottom-sheet label string resource; SEARCH_OPERATION carries -1
 * instead.
 */
package app.ui

import com.cm_prod.bad.R

enum class QuickAction constructor(val quickBottomSheetLabelResource: Int) {

    TRANSFER(R.string.transfer_label_transfer),
    SHARE_RIB(R.string.transfer_label_share_rib),
    SEARCH_OPERATION(-1),

    CHECK_ALL(R.string.bad_check_all),
    HELP(R.string.help_label)
}
