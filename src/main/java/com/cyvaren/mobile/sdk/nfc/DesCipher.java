/*
 * Wraps JCE for BacAuthenticator: two-key triple-DES and single DES in CBC without padding, a MAC
 * chained by hand from single-block DES calls, byte-wise XOR and a zero IV. Each call builds its
 * own Cipher, and the only shared state is the injected CardHelper that computeMac uses for
 * padding.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import javax.inject.Inject;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.mrtd.CardHelper;
import com.cyvaren.mobile.sdk.mrtd.CipherEngine;

public class DesCipher implements CipherEngine {
    private static final String TAG = "k";

    @Inject
    CardHelper encoder;

    @Inject
    public DesCipher() {

    }

    @Override
    public byte[] encrypt3Des(byte[] key, byte[] bytes, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // With NoPadding, bytes must be a multiple of 8 long; otherwise doFinal fails, and the
            // error is logged and rethrown as KmcRuntimeException.
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Log2.error(TAG, e);
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }
    }

    @Override
    public byte[] decrypt3Des(byte[] key, byte[] bytes, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Log2.error(TAG, e);
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }
    }

    @Override
    public byte[] computeMac(byte[] key, byte[] bytes, boolean usePadding) {
        // Only key bytes 0 to 15 are used: ka for the chaining and kb for the final step.
        byte[] ka = Arrays.copyOfRange(key, 0, 8);
        byte[] kb = Arrays.copyOfRange(key, 8, 16);

        if (usePadding) {
            // At 64 bits the blocks are 8 bytes and 0x80 is always added, so a 32-byte ciphertext
            // becomes 40 bytes.
            bytes = encoder.padIso9797(bytes, 0, bytes.length, 64);
        }
        // Each DES call covers one block with a fresh zero IV, so the chaining comes from the
        // manual XOR below. A first block shorter than 8 bytes is zero-filled by copyOfRange.
        byte[] y = encryptDes(ka, Arrays.copyOfRange(bytes, 0, 8), getIV());

        int off = 8;
        // Bytes after the last full block are ignored. For 40 bytes the loop runs at offsets 8,
        // 16, 24 and 32.
        while (off + 8 <= bytes.length) {
            byte[] ciphertext = xor(y, Arrays.copyOfRange(bytes, off, off + 8));
            y = encryptDes(ka, ciphertext, getIV());
            off += 8;
        }

        y = decryptDes(kb, y, getIV());
        y = encryptDes(ka, y, getIV());

        return y;
    }

    @Override
    public byte[] xor(byte[] key, byte[] bytes) {
        // A null or empty key returns bytes itself. Otherwise the result has the key's length, so
        // bytes must be at least that long, and any extra bytes are dropped.
        if (key == null || key.length <= 0) {
            return bytes;
        } else {
            byte[] result = new byte[key.length];
            for (int i = 0; i < key.length; i++) {
                result[i] = (byte) ((int) key[i] ^ (int) bytes[i]);
            }
            return result;
        }
    }

    public byte[] encryptDes(byte[] key, byte[] bytes, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Log2.error(TAG, e);
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }
    }

    public byte[] decryptDes(byte[] key, byte[] bytes, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Log2.error(TAG, e);
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }
    }

    @Override
    public byte[] getIV() {
        // A fresh array is returned each call, so a caller that changes it affects no later call.
        return new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
    }
}
