package app.ui

import android.content.Context
import androidx.core.graphics.ColorUtils
import java.io.Serializable

/**
 * Optional display properties of a Spid item, input or section, as sent by the server.
 * theme and color are kept as the raw names; callers match them against [Theme] and [ColorName].
 */
class Properties2(
    var collapsibleState: CollapsibleState? = null,
    var theme: String? = null,
    var color: String? = null,
    var itemsPerPage: Int? = null,
    var formParameterName: String? = null,
    var ignoreRequirement: RequirementType? = null
) : Serializable {

    enum class CollapsibleState {
        COLLAPSED,
        EXPANDED
    }

    enum class Theme {
        OUTLINE,
        FILL
    }

    /**
     * Card colours: the accent is the chart palette colour of the same rank; the light colour is
     * the accent mixed with white.
     */
    enum class ColorName(private val color: CellValue.CellColor) {
        DEFAULT(CellValue.CellColor.COLOR_12_NEUTRAL),
        COLOR_1(CellValue.CellColor.COLOR_1),
        COLOR_2(CellValue.CellColor.COLOR_2),
        COLOR_3(CellValue.CellColor.COLOR_3),
        COLOR_4(CellValue.CellColor.COLOR_4),
        COLOR_5(CellValue.CellColor.COLOR_5),
        COLOR_6(CellValue.CellColor.COLOR_6),
        COLOR_7(CellValue.CellColor.COLOR_7),
        COLOR_8(CellValue.CellColor.COLOR_8),
        COLOR_9(CellValue.CellColor.COLOR_9),
        COLOR_10(CellValue.CellColor.COLOR_10);

        fun getAccentColor(context: Context): Int = color.getColor(context)

        fun getLightColor(context: Context): Int =
            ColorUtils.blendARGB(getAccentColor(context), android.graphics.Color.WHITE, 0.9f)
    }
}
