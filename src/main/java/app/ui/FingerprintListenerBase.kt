/*
 * Base fingerprint listener whose default onResult passes the alias, encrypted password and IV to
 * FingerprintHelper.storeEncryptedPassword, while onReset does nothing.
 */
package app.ui

import android.content.Context
import com.ei.utils.fingerprint.EiFingerprintListener

abstract class FingerprintListenerBase(callback: ResultCallback?, context: Context) :EiFingerprintListener(callback, context) {
    open fun onResult(alias: String, encryptedPassword: ByteArray, iv: ByteArray) {
        FingerprintHelper.storeEncryptedPassword(alias, encryptedPassword, iv)
    }

    open fun onReset() {

    }
}
