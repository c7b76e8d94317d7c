/*
 * Shows a validation detail built from ReportMessages in a single fragment. createIntent packs the
 * messages through SingleExtra with AppContext.appContext and adds FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when starting an activity from a context that is not an activity. onCreate
 * finishes at once if the extra is missing. Otherwise it builds a SpidResponse with validation
 * skipped, processes it, shows its fragment if one is produced, and takes the title from its
 * content.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R
import java.io.Serializable

class SingleFragmentActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spid_activity_layout_single_fragment)
        val extra = intent.getSerializableExtra("single_extra") as? ReportMessages
        if (extra == null) {
            finish()
            return
        }
        val response = SpidResponse(view = ValidationDetailMapper.buildDetail(extra), skipValidation = true)
        response.processContent()
        val fragment = response.asNewFragmentInstance()
        if (fragment != null) BundleHelper.showFragment(this, fragment)
        title = response.content?.title
    }

    companion object {
        fun createIntent(extra: ReportMessages): Intent {
            val intent = SingleExtra.createIntent(AppContext.appContext, SingleFragmentActivity2::class.java, extra as Serializable)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
