/*
 * Launches a main menu fragment under a loading title that LoadingTitleReader reads back.
 * SessionManager.reset() picks one of two string resources for that title. A resource text that
 * starts with the three-character marker is decoded before it goes into the extra.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64

import com.cm_prod.bad.R

import java.nio.charset.StandardCharsets

class WebLoadingLauncher : SingleFragmentActivity4(
    MainMenuFragment::class.java,
    titleProvider = LoadingTitleReader
) {

    companion object {
        fun createIntent(context: Context): Intent {
            // reset() runs each time an intent is built, not when the activity starts.
            val title = (if (SessionManager.reset()) R.string.a_big_thank_you_will_be_displayed_on_the_next_app_start else R.string.welcome_some_house)

            var text = context.getString(title)
            // Encoded titles carry a three-character marker before the payload
            if (text.startsWith("%-\"")) {
                text = decodeTitle(text.substring(3)).intern()
            }

            return createIntent(context, WebLoadingLauncher::class.java, Bundle().withExtra(
                "com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE",
                text
            ))
        }

        private var xorKey: Byte = 127

        /**
         * Base64-decodes the payload, then sets output byte i to input byte size - i - 1 XOR
         * xorKey. For example, with three bytes, output 0 comes from input 2. The result is read
         * as UTF-8.
         */
        private fun decodeTitle(encoded: String): String {
            val decoded = Base64.decode(encoded, Base64.DEFAULT)
            val buffer = ByteArray(decoded.size)
            // Bytes are stored in reverse order and XORed with the key
            for (i in decoded.indices) {
                val value = decoded[decoded.size - i - 1]
                buffer[i] = (
                        value.toInt().xor(xorKey.toInt())
                        ).toByte()
            }
            return String(buffer, StandardCharsets.UTF_8)
        }
    }
}
