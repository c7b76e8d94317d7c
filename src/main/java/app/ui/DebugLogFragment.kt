/*
 * Shows a log file as colored text on a plain screen: createIntent packs the file into the intent,
 * the lazy property reads it back, and DevReportLogs.buildColoredLog turns it into the text shown.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cm_prod.bad.R
import java.io.File

class DebugLogFragment : BaseScreen() {
    override fun getLayoutId(): Int = R.layout.spid_debug_log_layout

    private val logFileLazy by lazy {
        SingleExtra.getExtraFromActivity(this) as? File
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Filled only on first creation, and only when the extra is a File; otherwise the text
        // view keeps its layout content.
        if (savedInstanceState == null) {
            logFileLazy?.let {
                val textView = findViewById<TextView>(androidx.loader.R.id.text)
                textView?.text = with(DevReportLogs) { it.buildColoredLog() }
            }

        }

    }



    companion object {
        fun createIntent(context: Context, logFile: File?): Intent {
            return SingleExtra.createIntent(context, DebugLogFragment::class.java, logFile)
        }
    }
}
