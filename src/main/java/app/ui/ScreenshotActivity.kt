/*
 * Shows a debug report screen built around a screenshot of another activity. The caller passes a
 * weak reference to that activity through createIntent, which stores it in a companion field
 * before returning the intent. On a fresh start, onCreate captures the referenced activity's
 * window into a JPEG under the app's files directory. It then hands the file to
 * DebugReportFragment.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class ScreenshotActivity : BaseScreen() {

    companion object {
        /**
         * Process-wide and shared by all instances; the weak reference lets the captured activity
         * be collected, in which case no screenshot is taken.
         */
        private var activityRef: WeakReference<SingleContentActivity>? = null

        fun createIntent(context: Context?, reference: WeakReference<SingleContentActivity>): Intent {
            // Stored before the intent is returned, so it is already set when onCreate reads it.
            activityRef = reference
            return Intent(context, ScreenshotActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lisa_activity_layout_single_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val f  = savedInstanceState
        // savedInstanceState is null only on a fresh creation, so recreation from saved state
        // skips the capture and the fragment insertion.
        if(null==f) {
            val file:File? = createScreenshotFile()
            val newFragment : Fragment = DebugReportFragment.newInstance(file)
            addFragment(newFragment, false)
        }
    }



    /**
     * Any Throwable is logged and swallowed, and f is returned as assigned at that point. It is
     * null if the failure came before the File was created.
     */
    private fun createScreenshotFile():File? {
        var f:File? = null
        var fos:FileOutputStream? = null
        try {
            val sra = activityRef
            val ra = sra?.get()
            val window = ra?.window
            // Nothing to capture without a live window
            val v1 = window?.decorView ?: return null
            v1.setDrawingCacheEnabled(true)
            val folder = File(AppContext.appContext.getFilesDir(), "/scans/")
            folder.mkdirs()
            // A fixed name, so each capture overwrites the previous screenshot.
            f = File(folder, "report_screenshot.jpg")
            fos = FileOutputStream(f)
            // Copies the drawing cache at JPEG quality 100 before caching is disabled again.
            Bitmap.createBitmap(v1.getDrawingCache()).compress(Bitmap.CompressFormat.JPEG, 100, fos)
            v1.setDrawingCacheEnabled(false)
            try {
                FileOutputStream::class.java.getMethod("flush").invoke(fos)
            } catch (e: Throwable) {
                // Reflective calls wrap failures, so the cause is rethrown for the outer catch to
                // log the underlying exception.
                throw e.cause ?: e
            }
        } catch (e: Throwable) {
            Logger.Log2.info(e)
        } finally {
            try {
                // Runs on every path, including the early null return, where fos is still null.
                fos?.close()
            } catch (e:IOException) {
                Logger.Log2.info(e)
            }
        }

        return f
    }

}
