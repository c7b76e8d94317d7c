/*
 * Runs a three-page tutorial and reports its navigation to analytics. Each page is a
 * PagePromoFragment that gets its index. Pages 0 and 1 move on; the last page sends an event,
 * opens LoadingActivity with the legal-mention strings and finishes. showPageDialog sends events
 * whose labels come from string resources run through decode.
 */
package app.ui

import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import java.nio.charset.StandardCharsets

class TutorialActivity : TutorialActivity2() {

    companion object {
        private const val TUTORIAL_DATE_KEY = "FIVORY_TUTORIAL_SHOWED_DATE"

        // Base64 payload whose bytes are stored reversed and XOR-masked
        private fun decode_(value: String, result: Array<Any?>) {
            // Output byte i comes from input byte size-1-i, XORed with XOR_KEY; the UTF-8 string
            // goes into slot 0 of the caller's array.
            val bytes = Base64.decode(value, Base64.DEFAULT)
            val dec = ByteArray(bytes.size)
            for (i in bytes.indices) {
                dec[i] = (bytes[bytes.size - i - 1].toInt() xor XOR_KEY.toInt()).toByte()
            }
            result[0] = String(dec, StandardCharsets.UTF_8)
        }

        // Resource strings starting with this prefix are stored encoded
        private fun decode(value: String): String {
            // Strings without the three-character prefix are returned unchanged; otherwise the
            // rest is decoded.
            if (!value.startsWith("%-\"")) {
                return value
            }
            val result = arrayOfNulls<Any>(1)
            decode_(value.substring(3), result)
            // Interned, so equal decoded labels share one instance.
            return (result[0] as String).intern()
        }

        private val XOR_KEY = 0x7F.toByte()
    }

    override fun getTitleText(): String {
        return TUTORIAL_DATE_KEY
    }

    override fun showTitleMessage() {
        // Stores the current CalendarTime under the tutorial key.
        SecurePreferences.put(TUTORIAL_DATE_KEY, CalendarTime())
    }

    override fun getPageCount(): Int {
        return 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sends an event on creation with no page suffix.
        showPageDialog(R.string.event_pressed_skipping, null)
    }


    override fun createPage(position: Int): Fragment {
        val args = Bundle().put("extra_page", position)
        return Fragment.instantiate(this, PagePromoFragment::class.java.name, args)
    }

    override fun updateButtons(leftButton: TutorialActivity2.PageButton?, rightButton: TutorialActivity2.PageButton?, position: Int) {
        when (position) {
            // Only the last page, index 2, gets a different right-button label.
            2 -> rightButton?.setText(getString(R.string.populate_stressed))
            else -> rightButton?.setText(getString(R.string.security_name))
        }
        leftButton?.setText(getString(R.string.disable_keeping_history))
    }

    /**
     * Sends the skip event for the current page, then closes.
     */
    override fun onPageReady(position: Int) {
        onSkip()
        finish()
    }

    override fun onPageChange(position: Int) {
        when (position) {
            0, 1 -> goToNextPage()
            else -> {
                showPageDialog(R.string.features_promotion, position)
                startActivity(LoadingActivity.createIntent(this, getString(R.string.marketing_promotion_legal_mentions), null, getString(R.string.marketing_name_promotion_legal_mentions)))
                finish()
            }
        }
    }

    override fun onBackPressed() {
        pager?.let {
            // Back on the first page counts as a skip; on later pages only the base behaviour
            // runs.
            if (it.currentItem == 0) {
                onSkip()
            }
        }
        super.onBackPressed()
    }

    private fun onSkip() {
        showPageDialog(R.string.top_header_title, pager?.currentItem)
    }

    private fun showPageDialog(labelAction: Int, page: Int?) {
        // A suffix is added only when page is non-null: page 1 gives a space, the title string, a
        // space and 1. The event's second argument is the decoded label alone; the third adds the
        // suffix.
        val pageString = page?.let { " ${getString(R.string.welcome_challenge_title)} $it" } ?: ""
        AnalyticsTracker.trackEvent(
                getString(R.string.form_sign_in_category),
                getString(labelAction).let { decode(it) },
                getString(labelAction).let { decode(it) } + pageString
        )
    }
}
