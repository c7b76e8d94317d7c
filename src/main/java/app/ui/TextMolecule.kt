package app.ui

import android.graphics.Typeface
import android.view.Gravity
import com.cm_prod.bad.R

/**
 * The text of a simple_text_container:// link, shown in a simple cell: aligned as its textAlign
 * says (left, center, right) and in bold when its fontWeight is bold.
 */
class TextMolecule(cellText: String?, alignment: String?, textStyle: String?) : BaseMolecule(
    R.layout.re_molecule_list_simple,
    text = cellText,
    rootId = R.id.root_clickable_content,
    gravity = when (alignment?.lowercase()) {
        "center" -> Gravity.CENTER_HORIZONTAL
        "right", "end" -> Gravity.END
        else -> Gravity.START
    },
    typeface = if (textStyle.equals("bold", ignoreCase = true)) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
)
