/*
 * Fills an ActionDialog2 bottom sheet with a header asking how to attach a file, with the camera
 * in the confirm slot and the file explorer in the cancel slot.
 */
package app.ui

import androidx.core.content.ContextCompat

import com.cm_prod.bad.R

/**
 * Dialog listing the ways to send an attachment.
 */
class AttachmentOptions : ActionDialog2() {

    /**
     * The labels are fixed strings, yet context?.run still makes every label and icon null while
     * the fragment has no context.
     */
    override fun getContent(): ListItem3
        = BottomSheetHeader(
            text = context?.run { "Envoyer une pièce jointe par" },
        )

    override fun getConfirmButton(): ListItem3 = BottomSheetItem2(
        subtitle = context?.run { "Appareil photo" },
        icon = context?.run { ContextCompat.getDrawable(this, R.drawable.spid_ic_camera_filled) },
    )

    override fun getCancelButton(): ListItem3 = BottomSheetItem2(
        subtitle = context?.run { "Explorateur de fichiers" },
        icon = context?.run { ContextCompat.getDrawable(this, R.drawable.spid_ic_folder_filled_link) },
    )
}
