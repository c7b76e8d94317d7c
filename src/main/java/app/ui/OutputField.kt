package app.ui

import android.content.Context
import androidx.core.graphics.ColorUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One value shown by a Spid item: a label, an image (a `local://` name or an URL) or an amount,
 * placed in the view whose id name is [position].
 */
data class OutputField(
    var type: OutputType? = null,
    var value: String? = null,
    @SerializedName("position")
    var contentResId: String? = null,
    var formats: ArrayList<KeyedValue>? = null,
    var state: GaugeState? = null,
    @SerializedName("selected")
    var isSelected: Boolean = false
) : Serializable, SpidInfo {

    enum class OutputType {
        LABEL,
        IMAGE,
        AMOUNT
    }

    /**
     * Colours of a gauge: a gradient from the palette colour to a darker shade, and a light
     * shade for the track.
     */
    enum class GaugeState(private val color: CellValue.CellColor) {
        DEFAULT(CellValue.CellColor.COLOR_1),
        SUCCESS(CellValue.CellColor.COLOR_15_SUCCESS),
        WARNING(CellValue.CellColor.COLOR_14_WARNING),
        ERROR(CellValue.CellColor.COLOR_16_ERROR);

        fun getGradientColors(context: Context): Pair<Int, Int> {
            val base = color.getColor(context)
            return Pair(base, ColorUtils.blendARGB(base, android.graphics.Color.BLACK, 0.2f))
        }

        fun getColorLight(context: Context): Int =
            ColorUtils.blendARGB(color.getColor(context), android.graphics.Color.WHITE, 0.8f)
    }

    /** The id name of the view that shows this output. */
    var position: String?
        get() = contentResId
        set(value) { contentResId = value }

    fun isAtPosition(resId: Int) = getResourceName(resId) == position

    fun setAtPosition(resId: Int) {
        position = getResourceName(resId)
    }

    /** Whether this is an image output naming the drawable [resId] (with or without `local://`). */
    fun isImage(resId: Int) =
        type == OutputType.IMAGE && value?.removePrefix("local://") == getResourceName(resId)

    override fun toString() = "Item: output; Type: $type; Value: $value; Position: $position"

    override fun getSpidDescription(): String = toString()

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["type"] = type.toString()
        map["value"] = value ?: ""
        map["position"] = position ?: ""
        return map
    }

    override fun checkSpidValidity(report: ReportMessages, path: String): Boolean {
        var isValid = true
        if (type == null) {
            report.errors.add(ValidationError2("Missing or incorrect output type", this, path))
            isValid = false
        }
        if (position.isNullOrBlank()) {
            report.errors.add(ValidationError2("Missing output position", this, path))
            isValid = false
        }
        return isValid
    }
}
