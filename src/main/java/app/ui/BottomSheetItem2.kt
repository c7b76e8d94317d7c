package app.ui

import android.graphics.drawable.Drawable
import android.view.View

import com.cm_prod.bad.R

/**
 * A clickable item in a bottom sheet (e.g. the camera and file explorer attachment options).
 *
 * @param subtitle Item label.
 * @param icon Item icon.
 * @param clickListener Listener notified on click.
 */
internal class BottomSheetItem2(
    subtitle: String? = null,
    icon: Drawable? = null,
    clickListener: View.OnClickListener? = null,
) : ListItem4(
    layoutId = R.layout.spid_bottomsheet_item,
    subtitle = subtitle,
    icon = icon,
    clickListener = clickListener,
)
