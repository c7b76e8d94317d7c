/*
 * Maps barcode string codes to ZXing formats, with a height-to-width ratio used when sizing
 * barcode views.
 */
package app.ui

import com.google.zxing.BarcodeFormat

enum class BarcodeType(val code: String, val format: BarcodeFormat, val ratio: Float, val displayContent: Boolean) {
    BARCODE_TYPE_EAN13("EAN13", BarcodeFormat.EAN_13, 0.285714286f, true),
    BARCODE_TYPE_QRCODE("QRCODE", BarcodeFormat.QR_CODE, 1f, false);

    companion object {
        /**
         * Returns null and logs when no code matches, including a null code.
         */
        fun fromCode(code: String?): BarcodeType? {
            val type = values().find { it.code == code }
            if (type == null) AppLogger.info("Barcode code $code is invalid")
            return type
        }

        /**
         * Returns null silently when no type matches.
         */
        fun fromFormat(format: BarcodeFormat): BarcodeType? {
            return values().find { it.format == format }
        }
    }
}
