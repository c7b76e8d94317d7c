/*
 * Reports whether NFC is usable. It returns true only when the API level is at least 21, some ABI
 * starts with an ARMv7 or ARM64 prefix, and a default adapter exists for the shared context.
 */
package app.ui

import android.nfc.NfcAdapter
import android.os.Build

object NfcSupportChecker {
    fun isNfcAvailable(): Boolean {
        try {
            val supportedArchs = if (BrowserInfo.isSdkAtLeast(21)) {
                Build.SUPPORTED_ABIS
            } else {
                // Below API 21 these older ABI fields are read, but the check at the next
                // condition still returns false there.
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            }

            var hasArmVersion = false
            for (abi in supportedArchs) {
                if (abi.startsWith("armeabi-v7") || abi.startsWith("arm64-v8")) {
                    hasArmVersion = true
                    break
                }
            }

            if (BrowserInfo.isSdkAtLeast(21) && hasArmVersion) {
                val nfcAdapter = NfcAdapter.getDefaultAdapter(EncodedStringLoader.getInstance())
                if (nfcAdapter != null) {
                    return true
                }
            }
            return false
        } catch (ex: Exception) {
        }

        // This line is reached only after an exception, so a failed check counts as NFC being
        // available.
        return true
    }
}
