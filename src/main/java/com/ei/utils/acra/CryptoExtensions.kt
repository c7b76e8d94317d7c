package com.ei.utils.acra

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

/*
 * Crypto helpers of the crash report encryption (EiCollector).
 */

/** Encrypts with the transformation, e.g. "AES/CBC/PKCS5Padding", under the key and IV. */
fun ByteArray.encryptWithIv(key: Key, iv: ByteArray, transformation: String): ByteArray =
    Cipher.getInstance(transformation).run {
        init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        doFinal(this@encryptWithIv)
    }

/** Encrypts with the transformation, e.g. an RSA one, under the key. */
fun ByteArray.encrypt(key: Key, transformation: String): ByteArray =
    Cipher.getInstance(transformation).run {
        init(Cipher.ENCRYPT_MODE, key)
        doFinal(this@encrypt)
    }

/** Base64 (no line breaks) of the bytes. */
fun ByteArray.encode(): ByteArray = Base64.encode(this, Base64.NO_WRAP)

/** Lower-case hexadecimal text of the bytes, two digits each. */
fun ByteArray.toHexHash(): String = joinToString("") { "%02x".format(it) }

/** The RSA public key of a PEM text ("-----BEGIN PUBLIC KEY-----" ... "-----END PUBLIC KEY-----"). */
fun readPemKey(pem: String): Key {
    val body = pem
        .replace("-----BEGIN PUBLIC KEY-----", "")
        .replace("-----END PUBLIC KEY-----", "")
        .replace("\\s".toRegex(), "")
    return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)))
}
