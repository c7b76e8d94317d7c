/*
 * Adds app and device fields to an ACRA crash report, then encrypts every value in it. collect
 * fills the fields from EIApplication and then calls encryptReportData. That method makes a fresh
 * AES key and IV for each report and replaces each value with its AES-CBC ciphertext string. It
 * then attaches the key and IV, each encrypted with an embedded RSA public key.
 */
package com.ei.utils.acra

import android.content.Context
import android.os.Build
import app.ui.CipherHelper
import app.ui.EIApplication
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.acra.builder.ReportBuilder
import org.acra.collector.Collector
import org.acra.config.CoreConfiguration
import org.acra.data.CrashReportData
import org.json.JSONException
import org.json.JSONObject

class EiCollector : Collector {
    override fun collect(
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        crashReportData: CrashReportData
    ) {
        val application = EIApplication.getInstance()
        // Failures while gathering these values are ignored; the report is encrypted anyway
        runCatching {
            // APP_NAME is appKey followed by the package name in parentheses, so key X and package
            // a.b give X(a.b).
            crashReportData.put("APP_NAME", application.appKey.plus("(").plus(application.packageName).plus(")"))
            // A null from the application is stored as N/A; the puts run in order, so one that
            // throws ends the block and keeps only the fields already put.
            crashReportData.put("USER_ID", application.serverUrl ?: "N/A")
            crashReportData.put("USER_NAME", application.optionalHeader ?: "N/A")
            crashReportData.put("OS_VERSION", Build.VERSION.RELEASE)
            crashReportData.put("OS", "AN")
            crashReportData.put("MANUFACTURER", Build.MANUFACTURER)
            crashReportData.put("USER_AUTHENTICATED", application.protocolVersion)
            crashReportData.put("USER_AUTHENTICATION_MODE", application.appVersion)
            crashReportData.put("USER_IS_ROOT", application.sdkVersion)
            crashReportData.put("CONFIRMATION_MOBILE_ENROLLMENT_STATUS", application.secondaryVersion)
            crashReportData.put("USER_PREFERENCES", application.optionalParam)
            crashReportData.put("DIAGNOSIS_DATA", application.createReportConfig().buildReport())
        }
        // Runs outside runCatching, so a failure while encrypting is not caught here and leaves
        // collect with an exception.
        encryptReportData(crashReportData)
    }

    private fun encryptReportData(crashReportData: CrashReportData) {
        // One key and IV serve all values of this report, and both are sent with it below under
        // RSA.
        val key = getAesKey()
        val iv = getIv()
        // JSONObject values are flattened to key=value lines first, and all other values use
        // toString; each result is put back under its own key, replacing the clear text.
        crashReportData.toMap().forEach {
            val value = it.value
            crashReportData.put(
                it.key, encryptAes(
                    when (value) {
                        is JSONObject -> createCustomInfoString(value)
                        else -> value.toString()
                    }, key, iv
                )
            )
        }
        // Put after the loop, so this value and the two RSA results stay outside the AES
        // encryption.
        crashReportData.put("_WSVERSION", EIApplication.getInstance().platformId)
        crashReportData.put("AES_KEY", encryptRsa(key.encoded))
        crashReportData.put("IV", encryptRsa(iv))
    }

    @Throws(JSONException::class)
    private fun createCustomInfoString(json: JSONObject) = buildString {
        json.keys().forEach {
            append(it).append("=")
            append(json.get(it).toString())
            append("\n")
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun getIv(): ByteArray {
        return CipherHelper.generateIv("AES/CBC/PKCS5Padding")
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getAesKey(): Key {
        return CipherHelper.generateKey()
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    private fun encryptAes(
        data: String,
        key: Key,
        iv: ByteArray
    ): String {
        // Encrypts the string's bytes with the key and IV in CBC mode with PKCS5 padding, then
        // passes the ciphertext through encode and toHexHash to make the stored string.
        return data.toByteArray().encryptWithIv(key, iv, "AES/CBC/PKCS5Padding").encode().toHexHash()
    }

    @Throws(
        IOException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    private fun encryptRsa(data: ByteArray): String {
        // Reads the key on each call from the PEM text in this method, then wraps the given bytes
        // with RSA using OAEP padding over SHA-1.
        val publicKey: Key = readPemKey("-----BEGIN PUBLIC KEY-----MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2etYtEXjtjEoRKSxJvDX\n0bHxLOuFcL0sMTHUu7mezZJSAAYQHr1iO6fQ+snwmZUEZ1DwU0dNfQ01p9AHtJSd\nXicZz1EW7HlA7R7/K6uw7n9If6MXF39/ElJinerSAeiyYlg62X6CqeOXtqV5ePmp\nmdeR8o3k5raWRZq4EWgAxyGGk2U9lHaovpHM2wFhtRTJt0dhd1zcUKZwqN9u63PS\n+KHDeOwp+mMaG6h0y3MuEayytsOYYgjb2ZHe+ZmyCWV2SntS34gFBQQQsVkKnmQ7\ntx+J4wSZ6lxaBWxsYbUDJXoaTPRH/vy8ru6f2JlCAm6osOy29v6klwJA2/K7UYA+\nGwIDAQAB\n-----END PUBLIC KEY-----")
        return data.encrypt(publicKey, "RSA/ECB/OAEPWithSHA-1AndMGF1Padding").encode().toHexHash()
    }
}
