package app.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object Ean13Encoder {
    /**
     * Expects at least 12 digit characters. Only the first 12 are used, so a 13th check digit is
     * ignored. For 400638133393, the odd-index digits sum to 23, times 3 is 69, plus 20 from the
     * even-index digits gives 89, so the checksum is 1.
     */
    fun calculateChecksum(ean: String): Int {
        /**
         * Algorithm:
         * 1. Add the values of the digits in the
         *    even-numbered positions: 2, 4, 6, etc.
         * 2. Multiply this result by 3.
         * 3. Add the values of the digits in the
         *    odd-numbered positions: 1, 3, 5, etc.
         * 4. Sum the results of steps 2 and 3.
         * 5. The check character is the smallest number which,
         *    when added to the result in step 4, produces a multiple of 10.
         */
        return ean.slice(0..11)
            .map { it.toString().toInt() }
            .foldIndexed(0) { index, acc, element ->
                var value = element
                // The index is zero-based, so index 1 is position 2.
                if (index % 2 == 1) {
                    value *= 3
                }
                acc + value
            }
            .let {
                val modulo = it % 10
                when {
                    // A sum that is already a multiple of 10 gives 0, not 10.
                    modulo != 0 -> 10 - modulo
                    else -> 0
                }
            }
    }

    fun isValid(ean: String): Boolean {
        // check EAN length
        if (!(12..13).contains(ean.length)) {
            AppLogger.debug("The data length for EAN13 should either be 12 or 13 characters.")
            return false
        }

        // check that it consists of numbers only
        if (!ean.matches(Regex("^[0-9]*$"))) {
            AppLogger.debug("Only numbers can be encoded as EAN13 barcode.")
            return false
        }

        // check checksum if any
        if (ean.length == 13) {
            val checksum = calculateChecksum(ean)

            // Only 13-character input reaches this comparison.
            if (ean[12].toString().toInt() != checksum) {
                AppLogger.debug("The given checksum is wrong. Checksum for $ean should be $checksum.")
                return false
            }
        }

        return true
    }

    /**
     * Appends a check digit to 12-character input without validating it. Other lengths pass
     * through unchanged.
     */
    fun withChecksum(ean: String) =
        if (ean.length == 12) {
            ean + calculateChecksum(ean)
        } else ean

    fun getRatioFor(format: BarcodeFormat?): Float {
        // A null or unlisted format gives a square ratio of 1.
        return (format?.let { BarcodeType.fromFormat(it)?.ratio } ?: 1f)
    }

    fun encodeBitmap(data: String, format: BarcodeFormat): Bitmap? {
        return try {
            MultiFormatWriter().encode(data, format, 0, 0).run {
                IntArray(width * height)
                    .mapIndexed { index, _ ->
                        when (get(index % width, index / width)) {
                            true -> Color.BLACK
                            else -> Color.TRANSPARENT
                        }
                    }.toIntArray()
                    .let {
                        // ALPHA_8 keeps only alpha, so set modules are opaque and the rest
                        // transparent. The stride equals the width.
                        Bitmap.createBitmap(
                            it, 0,
                            width, width,
                            height,
                            Bitmap.Config.ALPHA_8
                        )
                    }
            }
        } catch (e: IllegalArgumentException) {
            // Content the writer rejects yields null instead of a crash.
            AppLogger.error(e)
            null
        }
    }
}
