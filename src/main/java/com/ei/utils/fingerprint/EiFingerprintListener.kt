/*
 * Turns an integer result code and message into a subclass success handler, a subclass cancel
 * handler or an error report to a ResultCallback. Subclasses supply handleSuccess,
 * handleUserCanceled and the errorMessage string resource. notifyError reads that resource and
 * unpacks it through decode when it starts with the marker prefix. It then passes the string to
 * the callback with false, and nothing is reported when callback is null.
 */
package com.ei.utils.fingerprint

import android.content.Context
import android.util.Base64
import androidx.annotation.StringRes
import app.ui.ResultCallback
import java.nio.charset.StandardCharsets

abstract class EiFingerprintListener(protected val callback: ResultCallback?,
                                     protected val context: Context) {



    /**
     * Code 5 is ignored. Any code other than 10, 5 or 2 is wrapped, with its message, in an
     * EIFingerprintException and routed to notifyError.
     */
    open fun handleResult(errorCode: Int, message: CharSequence) = when (errorCode) {
        10 -> handleUserCanceled()
        5 -> Unit
        2 -> handleSuccess()
        else -> notifyError(EIFingerprintException(errorCode, message))
    }

    abstract fun handleSuccess()

    abstract fun handleUserCanceled()

    open fun postMessage (errorCode: Int, message: CharSequence){
        callback?.onResult(message.toString(), true)
    }

    open fun notifyError(e: Exception) {
        callback?.let {
            var message = context.getString(errorMessage)
            // resource strings with this prefix are stored encoded
            if (message.startsWith("%-\"")) {
                message = decode(message.substring(3)).intern()
            }
            it.onResult(message, false)
        }

    }

    // Base64, then reversed byte order, each byte XOR-ed with the key
    private fun decode(encoded: String): String {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val decoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            // Output byte i is taken from input byte size-1-i, so the reversal and the XOR happen
            // in a single pass over the array.
            decoded[i] = (bytes[bytes.size - i - 1].toInt() xor xorKey.toInt()).toByte()
        }
        return String(decoded, StandardCharsets.UTF_8)
    }

    @get:StringRes
    protected abstract val errorMessage: Int

    companion object {
        private var xorKey: Byte = 127

    }
    inner class EIFingerprintException(val errorCode: Int, val errorMessage: CharSequence): Exception(){

        override fun toString(): String {
            return "Code: $errorCode message: $errorMessage"
        }
    }
}
