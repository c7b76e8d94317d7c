package app.ui

import com.cm_prod.bad.R

/**
 * Being private, this class can only be used inside this file.
 */
private class BottomSheetHeader(text: String? = null) : ListItem(R.layout.spid_bottomsheet_header, text)
