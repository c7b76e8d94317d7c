/*
 * Feeds camera frames to an ML Kit barcode scanner and reports a result only once it stays the
 * same over several frames in a row. analyze builds an InputImage from each frame, cropped when a
 * cropper is given, and hands it to the scanner. The async result goes to handleBarcodes, which
 * compares it with lastBarcodes, counts repeats in frameCount and calls onBarcodesDetected when
 * the count reaches three. Every path closes the frame.
 */
package app.ui

import app.ui.ViewUtils.imageAsset
import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils

class BarcodeAnalyzer(
    private val cropper: OverlayRectProvider?,
    private val onBarcodesDetected: (List<Barcode>) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * Counts results in a row that equal lastBarcodes; any change or a report resets it to zero.
     */
    private var frameCount = 0
    /**
     * The result that later results are compared with; empty means the next result just becomes
     * the new one.
     */
    private var lastBarcodes : List<Barcode> = emptyList()
    private val scanner = BarcodeScanning.getClient()

    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.image?.let {
            val input = try { if (cropper != null) {
                // Get the barcode bounds for the current output.
                val viewSize = if (imageProxy.imageInfo.rotationDegrees % 180 == 0) {
                    Size(it.width, it.height)
                } else {
                    // Reverse width and height if device is rotated.
                    Size(it.height, it.width)
                }
                // The cropper gets the upright frame size, and its rectangle cuts the crop out of
                // the upright bitmap; a rectangle outside the bitmap makes createBitmap throw, and
                // the frame is then dropped below.
                with(this.cropper.computeRect(viewSize.width, viewSize.height)) {
                     InputImage.fromBitmap(
                        Bitmap.createBitmap(
                            ImageConvertUtils.getInstance().getUpRightBitmap(
                                InputImage.fromMediaImage(
                                    it,
                                    imageProxy.imageInfo.rotationDegrees
                                )
                            ), left, top, width(), height()
                        ), imageProxy.imageInfo.rotationDegrees
                    ) ?: InputImage.fromMediaImage(
                         it,
                         imageProxy.imageInfo.rotationDegrees
                     )
                }

            } else {
                // No crop, simply create the image as with the default view.
                InputImage.fromMediaImage(
                    it,
                    imageProxy.imageInfo.rotationDegrees
                )
            }
            } catch (e: Exception) {
                // Any failure while converting or cropping drops this frame without scanning it.
                imageProxy.close()
                return
            }

            scanner.process(input)
                .addOnSuccessListener { barcodes ->
                    handleBarcodes(barcodes)
                }
                .addOnFailureListener { error ->
                    imageAsset.info(error)
                }
                .addOnCompleteListener {
                    // The frame stays open until the async scan ends, whether it succeeded or
                    // failed.
                    imageProxy.close()
                }

        } ?: imageProxy.close()
    }

    private fun handleBarcodes(barcodes: List<Barcode>) {
        // Lists match only with the same size and the same raw values in the same order; an empty
        // result always goes to the else branch.
        if (lastBarcodes.isNotEmpty() && lastBarcodes.size == barcodes.size &&
            lastBarcodes.indices.all { barcodes[it].rawValue == lastBarcodes[it].rawValue }
        ) {
            frameCount++
            if (frameCount == 3) { // 3 frames stability
                onBarcodesDetected(barcodes)
                lastBarcodes = emptyList()
                frameCount = 0
            }
        } else {
            // Start over, we need 3 matching results in a row to report.
            frameCount = 0
            lastBarcodes = barcodes
        }
    }

}
