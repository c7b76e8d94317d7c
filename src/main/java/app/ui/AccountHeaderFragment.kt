/*
 * Shows a header for one account. The account is read once from the hosting activity's intent, an
 * analytics event naming it is sent when the view is created, and createRequest builds a relative
 * GET Link from the title string resource with the account's webid as its parameter. Title strings
 * carrying a marker prefix are first turned into plain text by the companion's decodeInto.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes

open class AccountHeaderFragment(@StringRes var titleResId: Int = R.string.autre) : BaseLoadableFragment() {

    /**
     * Kotlin lazy evaluates once and caches the result. If the account is first read while the
     * fragment has no activity, or the extra is missing or not an Account, it stays null for the
     * fragment's lifetime.
     */
    private val accountLazy = lazy {
        activity?.let { activity ->
            activity.intent?.let { intent ->
                intent.getSerializableExtra("EXTRA_ACCOUNT")
            } as? Account
        }
    }

    private val account
            by accountLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackFunction(getString(R.string.widget_details, account?.name), getString(R.string.widget_historique), getString(R.string.customerSpace))
    }

    override fun createRequest(): Link {
        var valueOrDefault = context.getString(titleResId)
        // encoded resource strings carry the "%-\"" prefix
        if (valueOrDefault.startsWith("%-\"")) {
            // The prefix is three characters long, so substring(3) passes only the encoded part to
            // decodeInto.
            val substring = valueOrDefault.substring(3)
            valueOrDefault = decodeInto(substring).intern()
        }
        val currentAccount = account
        var webid: String?
        if (currentAccount != null) {
            webid = currentAccount.webid
        } else {
            slotIndex = (slotCounter + 63) % 128
            webid = null
        }
        // With slotCounter at 0, step is 35, which is odd, so a missing account still produces a
        // request whose webid parameter is an empty string instead of no parameter.
        if (webid == null) {
            val step = slotCounter + 35
            slotIndex = step % 128
            // not reached while slotCounter keeps its initial value
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            webid = ""
        }
        return Link(valueOrDefault,
                Link.LinkType.RELATIVE,
                method = WebService.HttpMethod.GET,
                parameters = hashMapOf("webid" to webid))
    }

    companion object {

        private var slotCounter = 0

        private var slotIndex = 1

        private var decodeKey = 0x7F.toByte()

        // Base64-decodes the input, then reverses the bytes and XORs each with decodeKey
        private fun decodeInto(input: String): String {
            val bytes = android.util.Base64.decode(input, android.util.Base64.DEFAULT)
            val decodedBytes = ByteArray(bytes.size)
            for (i in bytes.indices) {
                decodedBytes[i] = (bytes[bytes.size - 1 - i].toInt() xor decodeKey.toInt()).toByte()
            }
            return String(decodedBytes, java.nio.charset.StandardCharsets.UTF_8)
        }
    }
}
