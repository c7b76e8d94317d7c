package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.ken.engines.data.NFCTagParameters;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import app.ui.ByteArrays;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk._internal.dagger.SdkScope;
import com.cyvaren.mobile.sdk.mrtd.ApduChannel;
import com.cyvaren.mobile.sdk.mrtd.Adapter2;
import com.cyvaren.mobile.sdk.mrtd.CipherEngine;

/**
 * Performs Basic Access Control (BAC) authentication with an NFC tag and derives the session keys
 */
@SdkScope
public class BacAuthenticator implements Adapter2 {
    private static final String TAG = "f";
    /**
     * Counters appended to a seed before hashing: 1 yields an encryption key, 2 a MAC key.
     * deriveKey compares against counterEnc by content to decide the key length.
     */
    private byte[] counterEnc = {0, 0, 0, 1};
    private byte[] counterMac = {0, 0, 0, 2};
    private byte[] encKey = null;
    private byte[] macKey = null;
    /**
     * Set in buildMutualAuthData and read later by verifyAndDecryptResponse, so one instance runs
     * one authenticate at a time.
     */
    private byte[] kifd = null;
    private byte[] rndIcc = null;
    private byte[] rndIfd = null;
    @Inject
    ApduChannel tagReader;
    @Inject
    CipherEngine cipher;
    private NFCTagParameters tagParameters;

    @Inject
    public BacAuthenticator() {

    }

    /**
     * Sends the commands of the Basic Access Control (BAC) authentication
     * @return List of session keys (KSenc, KSmac) and the send sequence counter
     */
    @Override
    public List<byte[]> authenticate() {
        try {
            // The BAC keys must exist before the mutual authenticate data is encrypted and MACed.
            // tagParameters must have been set; a null here ends up wrapped as an NFC exception.
            deriveBacKeys(tagParameters);
            ApduResponse response = tagReader.getChallenge();
            rndIcc = response.getData();
            response = sendMutualAuthCommand(buildMutualAuthData(rndIcc));

            return verifyAndDecryptResponse(response.getData());
        } catch (KmcRuntimeException e) {
            // A KmcRuntimeException is rewrapped with its cause in the text and any other
            // exception with its message; both become KMC_NFC_EXCEPTION.
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("Authentication Exception: " +
                                                        e.getCause()));
        } catch (Exception e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("Authentication Exception: " +
                                                        e.getMessage()));
        }
    }

    /**
     * Stores the tag parameters used for key derivation
     * @param tagParameters parameters holding the MRZ data
     */
    @Override
    public void setTagParameters(NFCTagParameters tagParameters) {
        this.tagParameters = tagParameters;
    }

    /**
     * Verifies and decrypts tag response data
     * @param data response data
     * @return List of session keys
     */
    private List<byte[]> verifyAndDecryptResponse(byte[] data) {
        byte[] resp;
        Log2.debug("Decrypt and verify received data and compare received RND.IFD with generated RND.IFD");
        // The response is 32 bytes of ciphertext followed by the 8-byte MAC. The MAC is checked
        // before anything is decrypted.
        byte[] current_mac = cipher.computeMac(macKey, Arrays.copyOfRange(data, 0, 32), true);
        byte[] received_mac = Arrays.copyOfRange(data, 32, data.length);

        if (!Arrays.equals(current_mac, received_mac)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("BACException: The MAC value is not correct"));
        }
        resp = Arrays.copyOfRange(data, 0, 32);

        resp = cipher.decrypt3Des(encKey, resp, cipher.getIV());

        if (!Arrays.equals(rndIfd, Arrays.copyOfRange(resp, 8, 16))) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("BACException: The received RND.IFD does not match"));
        }

        // Bytes 16 to 31 of the plaintext hold the chip's key part, which is XORed with kifd below
        // to form the session seed.
        byte[] rnd_icc = Arrays.copyOfRange(resp, 16, 32);

        byte[] kseed = cipher.xor(kifd, rnd_icc);
        Log2.debug("Calculate XOR of Kifd and Kicc");
        // ksEnc comes out 24 bytes and ksMac 16, as in deriveKey.
        byte[] ksEnc = deriveKey(kseed, this.counterEnc);

        byte[] ksMac = deriveKey(kseed, this.counterMac);

        Log2.debug("Calculate Session Keys (KSenc and KSmac)");

        byte[] ssc = buildSendSequenceCounter(rndIcc, rndIfd);

        Log2.debug("Calculate Send Sequence Counter");
        Log2.verbose("SSC: " + ByteArrays.toHex(ssc));

        return Arrays.asList(ksEnc, ksMac, ssc);
    }

    /**
     * Builds send sequence counter byte array
     * @param rndIcc IC random
     * @param rndIfd terminal random
     * @return SSC byte array
     */
    private byte[] buildSendSequenceCounter(byte[] rndIcc, byte[] rndIfd) {

        byte[] ssc;
        // Both randoms must be exactly 8 bytes. The SSC is the last four bytes of each: RND.ICC
        // ending 11 22 33 44 and RND.IFD ending 55 66 77 88 give 11 22 33 44 55 66 77 88.
        if (rndIcc == null || rndIcc.length != 8 || rndIfd == null || rndIfd.length != 8) {
            throw new IllegalStateException("Wrong length input");
        }
        ssc = new byte[8];
        System.arraycopy(rndIcc, 4, ssc, 0, 4);
        System.arraycopy(rndIfd, 4, ssc, 4, 4);

        return ssc;
    }

    /**
     * Sends MUTUAL_AUTHENTICATE command
     * @param data Command data
     * @return Command response
     */
    private ApduResponse sendMutualAuthCommand(byte[] data) {
        // The command data is 32 bytes of ciphertext plus an 8-byte MAC, so Lc is 40 and fits a
        // byte. Le 0x28 asks for a 40-byte reply of the same shape.
        byte len = (byte) data.length;
        CommandApdu commandApdu = new CommandApdu((byte) 0x00, (byte) 0x82,
                                                  (byte) 0x00, (byte) 0x00,
                                                  len, data, (byte) 0x28, true);
        return tagReader.transmit(commandApdu, "Mutual Authentication");
    }

    /**
     * Builds mutual auth byte array
     * @param rndIcc IC random
     * @return Mutual auth data
     */
    private byte[] buildMutualAuthData(byte[] rndIcc) {

        byte[] cdata, mine;
        byte[] ciphertext;
        byte[] mac;
        this.rndIcc = rndIcc;
        Log2.info(TAG, "Request an 8 byte random number from the MRTD's chip");
        Log2.verbose("RND.ICC: " + ByteArrays.toHex(this.rndIcc));
        Log2.debug("Generate an 8 byte random and a 16 byte random");
        rndIfd = generateRandom(8);
        kifd = generateRandom(16);
        Log2.verbose("RND.IFD: " + ByteArrays.toHex(rndIfd));
        // 8 + 8 + 16 = 32 bytes, a whole number of 8-byte blocks as unpadded 3DES CBC needs,
        // provided RND.ICC is 8 bytes.
        mine = ByteArrays.concat(ByteArrays.concat(rndIfd, this.rndIcc), kifd);
        Log2.info(TAG, "Concatenate RND.IFD, RND.ICC and Kifd");
        ciphertext = cipher.encrypt3Des(encKey, mine, cipher.getIV());
        Log2.debug("Encrypt S with DES3 key: Kenc");
        Log2.verbose("Eifd: " + ByteArrays.toHex(ciphertext));
        mac = cipher.computeMac(macKey, ciphertext, true);
        Log2.debug("Compute MAC over eifd with DES3 key: Kmac");
        Log2.verbose("Mifd: " + ByteArrays.toHex(mac));

        cdata = ByteArrays.concat(ciphertext, mac);
        Log2.debug("Construct command data for MUTUAL AUTHENTICATE");
        Log2.verbose("cmd_data: " + ByteArrays.toHex(cdata));

        return cdata;

    }

    /**
     * Generates a specified length random byte array
     * @param len length of random array
     * @return random byte array
     */
    private byte[] generateRandom(int len) {
        SecureRandom random = new SecureRandom();
        byte[] rand = new byte[len];
        random.nextBytes(rand);
        return rand;
    }

    /**
     * Derives basic access control keys
     * @param nfcTagParameters parameters needed for key derivation
     */
    private void deriveBacKeys(NFCTagParameters nfcTagParameters) {
        // Each field is followed by its own check digit before hashing.
        byte[] kseed = computeKseed(nfcTagParameters.getIdNumber(),
                                    nfcTagParameters.getDateOfBirth(),
                                    nfcTagParameters.getExpirationDate());
        List<byte[]> keys = deriveKeys(kseed);
        Log2.info(TAG, "Calculate the Basic Acces Keys Kenc and Kmac");
        encKey = keys.get(0);
        macKey = keys.get(1);

    }

    /**
     * Computes encryption and mac keys based on kseed
     * @return encryption and mac keys
     */
    private List<byte[]> deriveKeys(byte[] kseed) {
        Log2.info(TAG, "Compute Encryption key (c: " + ByteArrays.toHex(counterEnc) + ")");
        byte[] encryptionKey = deriveKey(kseed, counterEnc);
        Log2.info(TAG, "Compute MAC key (c: " + ByteArrays.toHex(counterMac) + ")");
        byte[] macKey = deriveKey(kseed, counterMac);
        return Arrays.asList(encryptionKey, macKey);
    }

    /**
     * Computes SHA1 of kseed and counter, takes the first 16 bytes and sets the parity bits;
     * the encryption key gets its first 8 bytes appended
     * @return key of length 24 for the encryption counter, else of length 16
     */
    private byte[] deriveKey(byte[] kseed, byte[] counter) {

        // SHA-1 of seed plus counter gives 20 bytes; the first 16 form two 8-byte DES keys.
        byte[] toHash = ByteArrays.concat(kseed, counter);
        byte[] hashed = sha1(toHash);
        byte[] key;

        // The encryption key becomes K1 K2 K1, 24 bytes, usable as a three-part DESede key. The
        // MAC key stays 16 bytes since computeMac uses only the first 16.
        if (Arrays.equals(counterEnc, counter)) {
            key = setOddParity(Arrays.copyOfRange(hashed, 0, 16));
            return ByteArrays.concat(key, Arrays.copyOfRange(key, 0, 8));
        } else {
            return setOddParity(Arrays.copyOfRange(hashed, 0, 16));
        }
    }

    /**
     * Makes the kseed from mrz data
     * @return kseed
     */
    private byte[] computeKseed(String passportNumber, String dateOfBirth, String dateOfExpiry) {

        StringBuilder mrzInfo = new StringBuilder();
        mrzInfo.append(passportNumber);
        mrzInfo.append(computeCheckDigit(passportNumber));
        mrzInfo.append(dateOfBirth);
        mrzInfo.append(computeCheckDigit(dateOfBirth));
        mrzInfo.append(dateOfExpiry);
        mrzInfo.append(computeCheckDigit(dateOfExpiry));
        Log2.info(TAG, "Calculate the SHA-1 hash of MRZ Information");
        // getBytes() uses the platform default charset. Only the first 16 of the 20 SHA-1 bytes
        // form the seed.
        byte[] mrzInfoHash = sha1(mrzInfo.toString().getBytes());
        Log2.info(TAG, "Take the most significant 16 bytes to form the Kseed");
        byte[] kseed = Arrays.copyOfRange(mrzInfoHash, 0, 16);

        return kseed;
    }

    /**
     * Sets the DES parity bits for an array of DES keys.
     * In each key, the LSB is set to be the odd parity of the other bits.
     *
     * @param keyBytes an array of keys.
     *
     * @return same as input.
     */
    public byte[] setOddParity(byte[] keyBytes) {
        // Works in place and returns the same array. Bit 0 of each byte is replaced so the byte
        // has an odd number of 1 bits: 0x00 becomes 0x01, 0x03 becomes 0x02. Sign extension from
        // shifting negative bytes has no effect, since only bit 0 of the XOR is kept.
        for (int i = 0; i < keyBytes.length; i++) {
            byte keyByte = keyBytes[i];
            byte parityBit = (byte) ((keyByte >> 1 ^ keyByte >> 2 ^ keyByte >> 3 ^
                                      keyByte >> 4 ^ keyByte >> 5 ^ keyByte >> 6 ^ keyByte >>
                                              7) ^
                                     0x01);
            keyBytes[i] = (byte) ((keyBytes[i] & 0xFE) | parityBit & 0x01);
        }
        return keyBytes;
    }

    /**
     * Computes the check digit over a string of characters.
     *
     * @param data a string of which the check digit needs to be computed
     * @return the check digit
     */
    private String computeCheckDigit(String data) {
        // Weights 7, 3, 1 repeat. '<' counts 0, digits their value, letters A=10 to Z=35. Reducing
        // mod 10 at each step keeps the result one digit. Example: "520727" gives
        // 35+6+0+49+6+7=103, check digit 3.
        char[] chars = data.toCharArray();
        int[] weight = {7, 3, 1};
        int result = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int f_i = 0;
            if (c == '<') {
                f_i = 0;
            } else if (Character.isDigit(c)) {
                f_i = c - '0';
            } else {
                f_i = Character.toLowerCase(c) - 'a' + 10;
            }
            result += weight[i % 3] * f_i;
            result %= 10;
        }
        return Integer.toString(result);
    }


    private byte[] sha1(byte[] bytes) {
        // Any failure getting or running SHA-1 surfaces as an NFC KmcRuntimeException.
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
            md.update(bytes);
            return md.digest();
        } catch (Exception e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }
    }
}
