/*
 * Opens a bottom-sheet share fragment from title, subject, message and origin strings.
 * createIntent nests the caller's extras under "BUNDLE_EXTRA_KEY", and each lazy property reads
 * one string back from that nested bundle when onCreate builds the fragment.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SharePayloadActivity : AppCompatActivity() {

    companion object {

        fun createIntent(extras: Bundle?): Intent {
            return Intent(BundleHelper.context, SharePayloadActivity::class.java).apply {
                extras?.let { putExtra("BUNDLE_EXTRA_KEY", extras) }
                // Keeps the activity out of the history stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }
    }

    /**
     * Each property is null when the nested bundle or its key is absent.
     */
    private val shareTitle: String? by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_TITLE") }
    private val message: String? by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_MESSAGE") }
    private val subject: String? by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_SUBJECT") }
    private val origin: String? by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_ORIGIN") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = BottomSheetFragment2
            .newInstance(shareTitle, subject, message, origin)
        BundleHelper.showFragment(this, fragment)
    }
}
