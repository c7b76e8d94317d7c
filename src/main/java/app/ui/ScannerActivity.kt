package app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * Reads a barcode for a form's scan input (ScanInputItem): takes a picture with the camera app,
 * reads the first barcode in it and returns its value to the fragment that started the scan
 * (SpidFormFragment.onActivityResult). Cancelled, or no barcode found: RESULT_CANCELED.
 */
class ScannerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picture = data?.extras?.get("data") as? Bitmap
        if (requestCode != CAPTURE_REQUEST_CODE || resultCode != RESULT_OK || picture == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        BarcodeScanning.getClient().process(InputImage.fromBitmap(picture, 0))
            .addOnSuccessListener { barcodes ->
                val value = barcodes.firstOrNull()?.rawValue
                if (value != null) {
                    setResult(RESULT_OK, Intent().putExtra(BARCODE_RESULT_EXTRA, value))
                } else {
                    setResult(RESULT_CANCELED)
                }
                finish()
            }
            .addOnFailureListener {
                setResult(RESULT_CANCELED)
                finish()
            }
    }

    class Launcher {
        /** Starts the scan; the result comes back to [fragment] under [SCAN_REQUEST_CODE]. */
        fun start(fragment: Fragment) {
            val context = fragment.context ?: return
            fragment.startActivityForResult(Intent(context, ScannerActivity::class.java), SCAN_REQUEST_CODE)
        }
    }

    companion object {
        private const val SCAN_REQUEST_CODE = 4801
        private const val CAPTURE_REQUEST_CODE = 4802
        private const val BARCODE_RESULT_EXTRA = "ScannerActivity.BARCODE_RESULT"

        @JvmField
        val launcher = Launcher()

        @JvmStatic
        fun isScanRequest(requestCode: Int): Boolean = requestCode == SCAN_REQUEST_CODE

        @JvmStatic
        fun getBarcodeResult(data: Intent?): String? = data?.getStringExtra(BARCODE_RESULT_EXTRA)
    }
}
