/*
 * Web fragment whose request path is the text of the titleRes string resource, sent as a GET with
 * the account's webid as a parameter. On view creation it sends a tracking event built from string
 * resources and the account name. If the resource text starts with the three-character prefix,
 * createRequest decodes the remainder before using it.
 */
package app.ui

import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.annotation.StringRes
import com.cm_prod.bad.R
import java.nio.charset.StandardCharsets
import kotlin.experimental.xor

open class AccountWebFragment(
    @StringRes val titleRes: Int = R.string.account_details_tab_website,
    queryMap: HashMap<String, Any>? = null
) : BaseLoadableFragment() {

    /**
     * Safe cast: a missing or wrongly typed extra yields null instead of throwing.
     */
    private val account: Account? by lazy {
        activity?.intent?.getSerializableExtra(
            "EXTRA_ACCOUNT"
        ) as? Account
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // tracks
        AnalyticsTracker.trackFunction(
            getString(
                2131887113,
                account?.name
            ),
            getString(2131887159),
            getString(2131887120)
        )
    }

    override fun createRequest(): Link {
        // Throws if the fragment is not attached to a context.
        var title = context!!.getString(titleRes)
        if (title.startsWith("%-\"")) {
            // A one-element array serves as an out parameter that decode fills.
            val decoded = arrayOfNulls<Any>(1)
            decode(title.substring(3), decoded)
            title = (decoded[0] as String).intern()
        }
        return Link(
            title,
            Link.LinkType.RELATIVE,
            method = WebService.HttpMethod.GET,
            parameters = hashMapOf("webid" to (account?.webid ?: ""))
        )
    }

    companion object {
        private var xorKey: Byte = 127

        // Strings marked with the prefix are stored Base64-encoded, reversed and XOR-masked
        private fun decode(str: String, `object`: Array<Any?>) {
            val decoded = Base64.decode(str, Base64.DEFAULT)
            val decodedArray = ByteArray(decoded.size)
            var i = 0
            while (i < decoded.size) {
                // Output byte i is input byte size-1-i XORed with xorKey, so bytes [a,b,c] become
                // [c^k, b^k, a^k].
                decodedArray[i] = (decoded[decoded.size - i - 1] xor xorKey)
                i++
            }
            // The unmasked bytes are read as UTF-8.
            `object`[0] = String(decodedArray, StandardCharsets.UTF_8)
        }
    }
}
