package app.ui

import com.cm_prod.bad.R

/**
 * The header of a bottom sheet: one line of text (AttachmentOptions).
 */
class BottomSheetHeader(text: String? = null) : ListItem(R.layout.spid_bottomsheet_header, text)
