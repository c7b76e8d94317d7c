/*
 * Wraps command APDUs in secure messaging and checks and decrypts protected responses, using
 * session keys and a send sequence counter (SSC) set through setKeys. protect builds the masked
 * header with optional DO'87 (encrypted data) and DO'97 (Le), computes their MAC with the
 * incremented SSC, and appends DO'8E. unprotect parses DO'87, DO'99 and DO'8E from a 90 00
 * response, increments the SSC again to verify the MAC, then decrypts the data. Both methods
 * advance the shared SSC, so after setKeys they must run in the same order as the exchanges with
 * the chip, one at a time.
 */
package com.cyvaren.mobile.sdk.nfc;

import android.util.Pair;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.CardHelper;
import com.cyvaren.mobile.sdk.chip.CipherEngine;

import java.util.Arrays;

import javax.inject.Inject;
import app.ui.ajo;
import app.ui.ByteArrays;

@com.cyvaren.mobile.sdk._internal.dagger.a
public class SecureChannel implements AccessKeyProvider {
    private static final String TAG = "z";

    @Inject
    CardHelper cardHelper;

    @Inject
    CipherEngine cipherEngine;

    /**
     * Session values given by setKeys and held by reference; ssc is replaced with
     * incrementNumber's result on every protect and on every unprotect that gets as far as MAC
     * checking.
     */
    private byte[] ksEnc;
    private byte[] ksMac;
    private byte[] ssc;

    @Inject
    public SecureChannel() {
    }

    @Override
    public boolean isActive() {
        // True only when all three values are non-null; protect and unprotect do not check this
        // themselves.
        return (this.ksEnc == null || this.ksMac == null || this.ssc == null) ? false : true;
    }

    @Override
    public void setKeys(byte[] ksEnc, byte[] ksMac, byte[] ssc) {
        // Replaces all three at once; null for any of them makes isActive false.
        this.ksEnc = ksEnc;
        this.ksMac = ksMac;
        this.ssc = ssc;
    }

    @Override
    public CommandApdu protect(CommandApdu commandApdu) {
        StringBuilder sb;
        // The padded header feeds the MAC, and its first four bytes become the protected command's
        // header.
        byte[] header = buildHeader(commandApdu);
        StringBuilder description = new StringBuilder("commandHeader + ");
        byte[] do87 = null;
        // DO'87 is built only for commands with at least one data byte; null or empty data leaves
        // do87 null.
        if (commandApdu.getData() == null || commandApdu.getData().length <= 0) {
            sb = description;
        } else {
            StringBuilder withDo87 = description.append(" DO87");
            do87 = buildDo87(commandApdu);
            sb = withDo87;
        }
        byte[] do97 = null;
        if (commandApdu.hasLe()) {
            sb.append("DO97");
            do97 = buildDo97(commandApdu);
        }
        byte[] message = ByteArrays.concat(ByteArrays.concat(header, do87), do97);
        String tag = TAG;
        Log2.printDebug(tag, sb.toString());
        Log2.logInfo("M: " + ByteArrays.toHex(message));
        // The SSC is incremented before the MAC, so the first command after setKeys uses SSC+1;
        // unprotect increments it again for the response, so the counter advances by two per
        // exchange.
        this.ssc = this.cardHelper.incrementNumber(this.ssc);
        Log2.logDebug("Compute MAC of M");
        Log2.printDebug(tag, "Increment SSC with 1");
        Log2.logInfo("SSC: " + ByteArrays.toHex(this.ssc));
        byte[] sscAndMessage = ByteArrays.concat(this.ssc, message);
        byte[] padded = this.cardHelper.padIso9797(sscAndMessage, 0, sscAndMessage.length, 64);
        Log2.printDebug(tag, "Concateate SSC and M and add padding");
        Log2.logInfo("N: " + ByteArrays.toHex(padded));
        byte[] mac = this.cipherEngine.computeMac(this.ksMac, padded, false);
        Log2.printDebug(tag, "Compute MAC over N with KSmac");
        Log2.printInfo(tag, "CC: " + ByteArrays.toHex(mac));
        byte[] do8E = buildDo8E(mac);
        // The body is DO'87, DO'97 and DO'8E in that order, and the MAC covers the header and the
        // first two.
        byte[] body = ByteArrays.concat(ByteArrays.concat(do87, do97), do8E);
        // Lc is the body length cast to a byte, so only its low 8 bits are sent; the protected
        // command's Le is 0.
        CommandApdu protectedApdu = new CommandApdu(header[0], header[1], header[2], header[3], (byte) body.length, body, (byte) 0, true);
        Log2.printDebug(tag, "Construct and send protected APDU");
        Log2.printInfo(tag, "ProtectedAPDU: " + ByteArrays.toHex(protectedApdu.encode()));
        return protectedApdu;
    }

    private byte[] buildHeader(CommandApdu commandApdu) {
        Log2.printDebug(TAG, "Mask class byte and pad command header");
        // 12 is 0x0C, the masked class byte that takes the place of the command's own CLA, which
        // is not read.
        byte[] padded = this.cardHelper.padIso9797(new byte[]{12, commandApdu.getIns(), commandApdu.getP1(), commandApdu.getP2()}, 0, 4, 64);
        Log2.printInfo(TAG, "CmdHeader: " + ByteArrays.toHex(padded));
        return padded;
    }

    private byte[] buildDo87(CommandApdu commandApdu) {
        // The data is padded before encryption, then prefixed with 0x01, its encoded length and
        // tag 0x87 (-121), giving 87 L 01 <encrypted data>.
        byte[] padded = this.cardHelper.padIso9797(commandApdu.getData(), 0, commandApdu.getData().length, 64);
        CipherEngine engine = this.cipherEngine;
        byte[] encrypted = engine.encrypt(this.ksEnc, padded, engine.getIV());
        byte[] value = ByteArrays.concat(new byte[]{1}, encrypted);
        byte[] lengthAndValue = ByteArrays.concat(this.cardHelper.encodeLength(value), value);
        byte[] do87 = ByteArrays.concat(new byte[]{-121}, lengthAndValue);
        Log2.logDebug("Build DO'87");
        Log2.logInfo("DO87: " + ByteArrays.toHex(do87));
        return do87;
    }

    private byte[] buildDo8E(byte[] mac) {
        // Produces 8E L <mac>, with tag 0x8E (-114).
        byte[] lengthAndValue = ByteArrays.concat(this.cardHelper.encodeLength(mac), mac);
        byte[] do8E = ByteArrays.concat(new byte[]{-114}, lengthAndValue);
        Log2.logDebug("Build DO'8E");
        Log2.logInfo("DO8E: " + ByteArrays.toHex(do8E));
        return do8E;
    }

    private byte[] buildDo97(CommandApdu commandApdu) {
        // Produces 97 01 followed by the Le byte.
        byte[] do97 = ByteArrays.append(new byte[]{-105, 1}, commandApdu.getLe());
        Log2.logDebug("Build DO'97");
        Log2.logInfo("DO97: " + ByteArrays.toHex(do97));
        return do97;
    }

    @Override
    public ApduResponse unprotect(ApduResponse apduResponse) {
        // Only a 90 00 status (-112, 0) is parsed; any other response is returned unchanged, with
        // no MAC check and no SSC increment.
        if (apduResponse.getSw1() == -112 && apduResponse.getSw2() == 0) {
            byte[] bytes = apduResponse.getBytes();
            Log2.printDebug(TAG, "Receive response APDU of MRTD's chip");
            Log2.printInfo(TAG, "RAPDU: " + ByteArrays.toHex(bytes));
            int offset = 0;
            byte[] do87 = null;
            byte[] encryptedData = null;
            byte[] result = null;
            checkAvailable(bytes, 0, 1);
            // DO'87 is optional, and when present, offset moves past it. For 87 09 01 followed by
            // 8 bytes, the length decodes to 9 with 1 length byte, so do87End is 11, the 01 sits
            // at index 2 and the ciphertext is bytes 3 to 10.
            if (bytes[0] == -121) {
                // first: length of the value, second: number of length bytes
                Pair<Integer, Integer> lengthInfo = this.cardHelper.decodeLength(Arrays.copyOfRange(bytes, 1, bytes.length));
                int do87End = lengthInfo.first.intValue() + lengthInfo.second.intValue() + 1;
                checkAvailable(bytes, 1, lengthInfo.second.intValue() + 2);
                checkAvailable(bytes, lengthInfo.second.intValue() + 2, do87End);
                if (bytes[lengthInfo.second.intValue() + 1] != 1) {
                    Log2.printError(TAG, "DO87 malformed, must be 87 L 01 <encdata> : ");
                    throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("DO87 malformed, must be 87 L 01 <encdata> : " + ByteArrays.toHex(bytes)));
                }
                do87 = Arrays.copyOfRange(bytes, 0, do87End);
                encryptedData = Arrays.copyOfRange(bytes, lengthInfo.second.intValue() + 2, do87End);
                offset = do87End;
            }
            // DO'99 is the four bytes 99 02 SW1 SW2, found right after DO'87 or at the start; its
            // SW1 and SW2 become the status of the unprotected response.
            int do8EStart = offset + 4;
            checkAvailable(bytes, offset, do8EStart);
            byte[] do99 = Arrays.copyOfRange(bytes, offset, do8EStart);
            byte sw1 = bytes[2 + offset];
            byte sw2 = bytes[offset + 3];
            if (do99[0] != -103 || do99[1] != 2) {
                Log2.printError(TAG, "Mandatory id DO'87' and/or DO'99' is not present");
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Mandatory id DO'87' and/or DO'99' is not present"));
            }
            checkAvailable(bytes, do8EStart, do8EStart + 2);
            // DO'8E must follow DO'99 directly, and its length is a single byte read as unsigned.
            if (bytes[do8EStart] != -114) {
                Log2.printError(TAG, "Mandatory id DO'87' and/or DO'99' is not present");
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Mandatory id DO'87' and/or DO'99' is not present"));
            }
            byte macLength = bytes[do8EStart + 1];
            int macStart = do8EStart + 2;
            checkAvailable(bytes, macStart, (macLength & 0xff) + macStart);
            byte[] receivedMac = Arrays.copyOfRange(bytes, macStart, (macLength & 0xff) + macStart);
            // copy of the whole DO'8E, not used further
            Arrays.copyOfRange(bytes, do8EStart, macStart + (macLength & 0xff));
            String objects = "";
            if (do87 != null && do87.length > 0) {
                objects = objects + " DO 87";
            }
            if (do99 != null && do99.length > 0) {
                objects = objects + " DO 99";
            }
            Log2.logDebug("Verify RAPDU CC by computing MAC of" + objects);
            // The SSC advances only after every parsing check passes, so a malformed response
            // leaves it unchanged, while a MAC mismatch leaves it advanced.
            this.ssc = this.cardHelper.incrementNumber(this.ssc);
            Log2.printDebug(TAG, "Increment SSC with 1");
            Log2.logInfo("SSC: " + ByteArrays.toHex(this.ssc));
            // The MAC input is the SSC followed by the raw DO'87 and DO'99 bytes, tags and lengths
            // included, then padded.
            byte[] macInput = ByteArrays.concat(ByteArrays.concat(this.ssc, do87), do99);
            byte[] padded = this.cardHelper.padIso9797(macInput, 0, macInput.length, 64);
            Log2.printDebug(TAG, "Concatenate SSC and" + objects + " and add padding");
            Log2.logInfo("K: " + ByteArrays.toHex(padded));
            Log2.printDebug(TAG, "Compute MAC with KSmac");
            byte[] computedMac = this.cipherEngine.computeMac(this.ksMac, padded, false);
            Log2.printInfo(TAG, "CCb: " + ByteArrays.toHex(computedMac));
            boolean equals = Arrays.equals(receivedMac, computedMac);
            Log2.printDebug(TAG, "Compare CC with data of DO'8E of rapdu");
            Log2.printInfo(TAG, ByteArrays.toHex(receivedMac) + " == " + ByteArrays.toHex(computedMac) + " ? " + equals);
            if (!equals) {
                Log2.printError(TAG, "Invalid checksum for the rapdu");
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Invalid checksum for the rapdu : " + ByteArrays.toHexString(bytes, false).toString()));
            }
            result = new byte[0];
            // Without DO'87 the data stays empty, so the result holds only SW1 and SW2.
            if (encryptedData != null && encryptedData.length > 0) {
                CipherEngine engine = this.cipherEngine;
                byte[] decrypted = engine.decrypt(this.ksEnc, encryptedData, engine.getIV());
                result = this.cardHelper.unpadIso9797(decrypted);
                Log2.printDebug(TAG, "Decrypt data of DO'87 with KSenc");
                Log2.printInfo(TAG, "DecryptedData: " + ByteArrays.toHex(result));
            }
            // The result is the plaintext data followed by the status bytes taken from DO'99.
            byte[] unprotected = ByteArrays.append(ByteArrays.append(result, sw1), sw2);
            Log2.printInfo(TAG, "Unprotected response apdu: " + ByteArrays.toHex(unprotected));
            return new ApduResponse(unprotected);
        }
        return apduResponse;
    }

    /**
     * Requires 0 <= start <= end <= length, with end exclusive to match the Arrays.copyOfRange
     * calls it guards; any violation throws the same NFC exception.
     */
    private static void checkAvailable(byte[] bytes, int start, int end) {
        if (start < 0 || end < start || end > bytes.length) {
            Log2.printError(TAG, "Malformed rapdu");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Malformed rapdu : " + ByteArrays.toHex(bytes)));
        }
    }
}
