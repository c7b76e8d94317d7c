/*
 * Builds the web request for an account-number page: the title resource supplies the relative GET
 * link template, decoded first when it carries the prefix, and the account number read from the
 * host intent becomes its parameter.
 */
package app.ui

import android.util.Base64
import java.nio.charset.StandardCharsets
import kotlin.experimental.xor

class AccountNumberFragment : AccountWebFragment(R.string.title_account_number) {

    companion object {
        private val xorKey2 = 0x7f.toByte()
    }

    /**
     * Null when there is no activity, no extra, or a value that is not an Account; lazy keeps that
     * result, null included, after first access.
     */
    private val accountLazy by lazy { activity?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as? Account }

    override fun createRequest(): Link {
        // Only the three prefix characters are dropped before decoding; context!! throws if the
        // fragment is detached.
        val template = context!!.getString(titleRes).let { title ->
            if (title.startsWith("%-\"")) Base64decode(title.substring(3)) else title
        }
        return Link(
            template,
            Link.LinkType.RELATIVE,
            WebService.HttpMethod.GET,
            hashMapOf(BundleHelper.keyValue("AccountNumber", accountLazy?.accountNumber.orEmpty()))
        )
    }

    // Titles carrying the "%-\"" prefix are stored Base64-encoded, reversed and XOR-masked.
    private fun Base64decode(it: String): String {
        return decodeBase64(it, xorKey2).intern()
    }

    private fun decodeBase64(
        base64: String,
        xorKey: Byte
    ): String {
        val decodedQ = decodeXor(xorKey, base64)
        return toStringConverter(decodedQ)
    }

    private fun toStringConverter(decodedQ: ByteArray): String =
        String(decodedQ, StandardCharsets.UTF_8)

    private fun decodeXor(
        xorKey: Byte,
        q: String
    ): ByteArray {
        val decoded = Base64.decode(q, Base64.DEFAULT)
        val length = decoded.size
        val decodedQ = ByteArray(length)
        // Writes the bytes in reverse order, each XORed with the key: decoded [0x01, 0x02] with
        // key 0x7f gives [0x7d, 0x7e]. Empty input yields an empty array.
        for (i in 0..length - 1) {
            decodedQ[i] = decoded[length - i - 1]
            decodedQ[i] = (decodedQ[i] xor xorKey)
        }
        return decodedQ
    }

}
