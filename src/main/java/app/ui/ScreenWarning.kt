package app.ui

import android.graphics.drawable.Drawable
import com.cm_prod.bad.R

/**
 * Binds only a title and an icon. No click listener is set, so the chevron is never made visible.
 */
class ScreenWarning(
    title: String,
    icon: Drawable?,
): BaseMolecule(
    R.layout.re_molecule_screen_warning,
    title = title,
    icon = icon
)
