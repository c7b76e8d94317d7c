/*
 * Hosts ChatFragment with a title from TitleProvider and, unless terms are hidden, a menu whose
 * settings item opens ConsentUpdateFragment for a result. An OK result reporting that consent was
 * updated resumes the chat session for this instance and recreates the activity. Each finish sends
 * a chat start event whose context depends on whether this is the second instance.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class TermsConsentActivity : SingleFragmentActivity3(ChatFragment::class.java, TitleProvider) {

    private val isSecondInstance: Boolean by lazy {
        // Defaults to false when the intent has no extras or no such key.
        intent?.extras?.getBoolean("IS_SECOND_INSTANCE") ?: false
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the activity result API requires.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onTermsResult(it)
    }

    /**
     * A cancelled result, missing data or an extra that is false or absent is ignored.
     */
    private fun onTermsResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let {
                if (it.getBooleanExtra("IRCC_TERMS_CONSENT_WAS_UPDATED", false)) {
                    ChatStreamManager().resumeSession(isSecondInstance)
                    recreate()
                }
            }
        }
    }

    /**
     * With terms hidden the menu is never inflated, so the settings item cannot be chosen.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!FeatureFlags.isTermsHidden()) {
            menuInflater.inflate(R.menu.chat_screen_menu, menu)
            MenuIconHelper.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.re_menu_icon_color))
            MenuIconHelper.decorateMenuLater(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            val intent = FragmentHostActivity.createIntent(this, ConsentUpdateFragment::class.java)
            settingsLauncher.launch(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The event is sent after the base finish, once per call.
     */
    override fun finish() {
        super.finish()
        ChatMessageBuilder.sendEvent(getString(R.string.re_chat_start_event), getDecodedString(if (isSecondInstance) R.string.re_chat_second_ctx else R.string.re_chat_first_ctx))
    }

    companion object {
        /**
         * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
         */
        fun createIntent(context: Context, isSecondInstance: Boolean = false): Intent =
            Intent(context, TermsConsentActivity::class.java)
                .putExtra("IS_SECOND_INSTANCE", isSecondInstance)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }

}
