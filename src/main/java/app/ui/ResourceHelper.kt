/*
 * Looks up app resources by name through getIdentifier in the context's package, and maps the
 * screen density to a coarse bucket. A string whose text starts with a three-character marker is
 * decoded: the rest is Base64-decoded, its bytes are reversed and each is XORed with a key set
 * when the object initializes, and the result is read as UTF-8 and interned.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import java.nio.charset.StandardCharsets

object ResourceHelper {

    // Runtime XOR key seeder
    private var xorKey: Byte = 0.toByte()
    private fun initXorKey() {
        xorKey = 127.toByte()
    }

    init {
        // This runs before any lookup can call decode, so the key is always set by the first use.
        initXorKey()
    }

    /**
     * The result goes into out[0] rather than being returned, so the caller must pass an array of
     * at least one slot. For example, decoded bytes [a, b, c] become [c^k, b^k, a^k].
     */
    private fun decode(enc: String, out: Array<Any?>) {
        val raw = Base64.decode(enc, Base64.DEFAULT)
        val res = ByteArray(raw.size)
        for (i in raw.indices) {
            res[i] = ((raw[raw.size - i - 1].toInt()) xor xorKey.toInt()).toByte()
        }
        out[0] = String(res, StandardCharsets.UTF_8)
    }

    @JvmStatic
    fun getStringByName(context: Context, name: String): String {
        // An unknown name makes getIdentifier return 0, and getString then throws instead of
        // returning empty text.
        var txt = context.resources.getString(
            context.resources.getIdentifier(name, "string", context.packageName)
        )
        if (txt.startsWith("%-\"")) {
            val enc = txt.substring(3)
            val r = arrayOfNulls<Any?>(1)
            decode(enc, r)
            txt = (r[0] as String).intern()
        }
        return txt
    }

    @JvmStatic
    fun getDrawableByName(context: Context, name: String): Drawable? {
        // Only this lookup lowercases the name first, so mixed-case names still match drawable
        // file names.
        return ContextCompat.getDrawable(
            context,
            context.resources.getIdentifier(
                name.lowercase(),
                "drawable",
                context.packageName
            )
        )
    }

    @JvmStatic
    fun getIdByName(context: Context, name: String): Int {
        // Returns 0 when no resource of that name and type exists; callers must check for it.
        return context.resources.getIdentifier(name, "id", context.packageName)
    }

    @JvmStatic
    fun getLayoutByName(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "layout", context.packageName)
    }

    @JvmStatic
    fun getDrawableIdByName(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    @JvmStatic
    fun getFontIdByName(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "font", context.packageName)
    }

    enum class DensityBucket {
        MEDIUM, HIGH, XHIGH, XXHIGH, XXXHIGH
    }

    /**
     * Each bucket covers the dpi values above the previous standard density up to its own,
     * inclusive. For example, 160 gives MEDIUM, 161 and 240 give HIGH, 241 gives XHIGH, and
     * anything above XXHIGH gives XXXHIGH.
     */
    fun getDensityBucket(context: Context): DensityBucket {
        val dpi = context.resources.displayMetrics.densityDpi
        return when (dpi) {
            in 0 until (DisplayMetrics.DENSITY_MEDIUM + 1) ->
                DensityBucket.MEDIUM
            in (DisplayMetrics.DENSITY_MEDIUM + 1) until (DisplayMetrics.DENSITY_HIGH + 1) ->
                DensityBucket.HIGH
            in (DisplayMetrics.DENSITY_HIGH + 1) until (DisplayMetrics.DENSITY_XHIGH + 1) ->
                DensityBucket.XHIGH
            in (DisplayMetrics.DENSITY_XHIGH + 1) until (DisplayMetrics.DENSITY_XXHIGH + 1) ->
                DensityBucket.XXHIGH
            else -> DensityBucket.XXXHIGH
        }
    }
}
