/*
 * Builds ISO 7816-4 command APDUs for SELECT, READ BINARY, GET CHALLENGE and INTERNAL AUTHENTICATE
 * and sends each of them through one shared transmit path. transmit logs the plain command and
 * wraps it with the injected AccessKeyProvider when that provider reports active. It then sends
 * the command over the injected IsoDepSession and unwraps the reply the same way. The reply's
 * status bytes are turned into text through statusMessages and getStatusMessage, and any status
 * other than 90 00 becomes a KmcRuntimeException. Both injected fields must be set before the
 * first command is sent.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.nfcapi.AccessKeyProvider;
import com.cyvaren.mobile.sdk.nfcapi.ApduChannel;
import com.cyvaren.mobile.sdk.nfcapi.IsoDepSession;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import org.bouncycastle.util.encoders.Hex;

public class ApduProcessor implements ApduChannel {
    private static final String TAG = "v";

    //
    // ClassByte
    //
    private static final byte CLA_DEFAULT = 0x00;

    //
    // FunctionCodes
    //
    private static final byte INS_READ_BINARY = (byte) 0xB0;
    private static final byte INS_GET_CHALLENGE = (byte) 0x84;
    private static final byte INS_SELECT = (byte) 0xA4;
    private static final byte INS_INTERNAL_AUTHENTICATE = (byte) 0x88;

    @Inject
    IsoDepSession tagConnection;

    /**
     * Two-level lookup from SW1 to SW2 to status text. Both keys must use the exact form built in
     * transmit, "0x" plus two uppercase hex digits, so a key written as "0x6a" would never match.
     * A pair that is not in the table falls through to the unknown-error text.
     */
    Map<String, Map<String, String>> statusMessages = new HashMap<String, Map<String, String>>() {{
            put("0x62", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x81", "Part of returned data may be corrupted");
                    put("0x82", "End of file/record reached before reading Le bytes");
                    put("0x83", "Selected file invalidated");
                    put("0x84", "FCI not formatted according to ISO7816-4 section 5.1.5");
                }});
            put("0x63", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x81", "File filled up by the last write");
                    put("0x82", "Card Key not supported");
                    put("0x83", "Reader Key not supported");
                    put("0x84", "Plain transmission not supported");
                    put("0x85", "Secured Transmission not supported");
                    put("0x86", "Volatile memory not available");
                    put("0x87", "Non Volatile memory not available");
                    put("0x88", "Key number not valid");
                    put("0x89", "Key length is not correct");
                    // No whole SW2 string matches this shorter key. getStatusMessage reaches it
                    // only through its prefix branch, so every 0x63 status with SW2 from 0xC0 to
                    // 0xCF shares this text.
                    put("0xC", "Counter provided by X (valued from 0 to 15) (exact meaning depending on the command)");
                }});
            put("0x65", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x81", "Memory failure");
                }});
            put("0x67", new HashMap<String, String>(){{
                    put("0x00", "Wrong length");
                }});
            put("0x68", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x81", "Logical channel not supported");
                    put("0x82", "Secure messaging not supported");
                }});
            put("0x69", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x81", "Command incompatible with file structure");
                    put("0x82", "Security status not satisfied");
                    put("0x83", "Authentication method blocked");
                    put("0x84", "Referenced data invalidated");
                    put("0x85", "Conditions of use not satisfied");
                    put("0x86", "Command not allowed (no current EF)");
                    put("0x87", "Expected SM data objects missing");
                    put("0x88", "SM data objects incorrect");
                }});
            put("0x6A", new HashMap<String, String>(){{
                    put("0x00", "No information given");
                    put("0x80", "Incorrect parameters in the data field");
                    put("0x81", "Function not supported");
                    put("0x82", "File not found");
                    put("0x83", "Record not found");
                    put("0x84", "Not enough memory space in the file");
                    put("0x85", "Lc inconsistent with TLV structure");
                    put("0x86", "Incorrect parameters P1-P2");
                    put("0x87", "Lc inconsistent with P1-P2");
                    put("0x88", "Referenced data not found");
                }});
            put("0x6B", new HashMap<String, String>(){{
                    put("0x00", "Wrong parameter(s) P1-P2");
                }});
            put("0x6D", new HashMap<String, String>(){{
                    put("0x00", "Instruction code not supported or invalid");
                }});
            put("0x6E", new HashMap<String, String>(){{
                    put("0x00", "Class not supported");
                }});
            put("0x6F", new HashMap<String, String>(){{
                    put("0x00", "No precise diagnosis");
                }});
            // "Success" is the only text that transmit accepts, so 0x90 0x00 is the only status
            // pair that returns a response instead of throwing.
            put("0x90", new HashMap<String, String>(){{
                    put("0x00", "Success");
                }});
        }};
    @Inject
    AccessKeyProvider secureMessaging;

    @Inject
    public ApduProcessor() {
    }

    @Override
    public ApduResponse selectFile(byte p1, byte p2, byte[] fileIndentifier, byte le, boolean cla) {
        byte lc = 0x00;

        // Lc is the data length and stays zero for a null or empty identifier. The cast keeps only
        // the low 8 bits, so a 2-byte identifier gives 0x02.
        if (fileIndentifier != null && fileIndentifier.length > 0) {
            lc = (byte) fileIndentifier.length;
        }

        CommandApdu cmd = new CommandApdu(CLA_DEFAULT, INS_SELECT, p1, p2, lc, fileIndentifier, le, cla);
        return transmit(cmd, "Select File");
    }

    @Override
    public ApduResponse readBinary(byte[] offSet, byte le, boolean cla) {
        byte lc = 0x00;

        // offSet must hold at least two bytes, used as P1 and P2. A shorter array throws
        // ArrayIndexOutOfBoundsException here, before transmit, so that exception is not wrapped.
        byte p1 = offSet[0];
        byte p2 = offSet[1];

        CommandApdu cmd = new CommandApdu(CLA_DEFAULT, INS_READ_BINARY, p1, p2, lc, null, le, cla);
        return transmit(cmd, "Read Binary");
    }

    @Override
    public ApduResponse getChallenge() {
        byte p1 = 0x00;
        byte p2 = 0x00;
        byte lc = 0x00;
        // Le of 0x08 asks the card for 8 bytes of challenge data.
        byte le = 0x08;
        boolean cla = true;

        CommandApdu cmd = new CommandApdu(CLA_DEFAULT, INS_GET_CHALLENGE, p1, p2, lc, null, le, cla);
        return transmit(cmd, "Get Challenge");
    }

    @Override
    public ApduResponse internalAuthenticate(byte[] tokenToEncrypt) {
        byte p1 = 0x00;
        byte p2 = 0x00;
        byte lc = 0x00;
        byte le = 0x00;
        boolean cla = true;

        // Uses the same Lc rule as selectFile: the token length, or zero when there is no token.
        if (tokenToEncrypt != null && tokenToEncrypt.length > 0) {
            lc = (byte) tokenToEncrypt.length;
        }

        CommandApdu cmd = new CommandApdu(CLA_DEFAULT, INS_INTERNAL_AUTHENTICATE, p1, p2, lc, tokenToEncrypt, le, cla);
        return transmit(cmd, "Internal Authenticate");
    }

    @Override
    public ApduResponse transmit(CommandApdu apdu, String tag) {
        String msg = null;
        ApduResponse response;
        boolean success;
        String sw1Str = null;
        String sw2Str = null;
        CommandApdu command = apdu;
        String nfcTag = ApduProcessor.TAG;

        try {
            Log2.debug(nfcTag, tag);

            // The command is logged before wrapping so the plain APDU stays visible, and the
            // wrapped form is logged separately.
            Log2.verbose(nfcTag, "ApduCommand: " + Hex.toHexString(command.encode()));

            if (secureMessaging.isActive()) {

                command = secureMessaging.wrap(command);

                Log2.verbose(nfcTag, "SM ApduCommand: " + Hex.toHexString(command.encode()));
            }
            // An IOException from transceive is caught below and rethrown as a
            // KmcRuntimeException.
            response = tagConnection.transceive(command);
            if (secureMessaging.isActive()) {
                // The raw reply is logged before unwrap. With secure messaging active, the status
                // bytes read below come from the unwrapped response.
                Log2.verbose(nfcTag, "SM ApduResponse: " + Hex.toHexString(response.getBytes()));
                response = secureMessaging.unwrap(response);
            }

            // Each status byte is formatted to match the statusMessages keys, for example 0x6A and
            // 0x82.
            sw1Str = String.format("0x%02X", response.getSw1());
            sw2Str = String.format("0x%02X", response.getSw2());

            msg = getStatusMessage(sw1Str, sw2Str);
            Log2.debug(nfcTag, "msg: " + msg);
            success = msg.equalsIgnoreCase("Success");
        } catch (KmcRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        }

        // This check sits outside the try, so the handlers above do not catch it. For 0x6A 0x82
        // the cause message reads "File not found, 0x6A, 0x82".
        if (!success) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(msg + ", " + sw1Str + ", " + sw2Str));
        }
        return response;
    }

    /**
     * Resolves the status text in a fixed order. SW1 values whose SW2 carries a count or a
     * reserved meaning are matched on SW1 alone. Next comes the 0x63 counter range, then the exact
     * table pair, then a fallback that echoes both bytes. Example: 0x6C 0x10 yields the
     * wrong-length Le text, while 0x6A 0x99 yields "Unknown error - 0x6A - 0x99".
     */
    private String getStatusMessage(String sw1, String sw2) {
        String statusMsg;

        if (sw1.equals("0x61")) {
            statusMsg = "SW2 indicates the number of response bytes still available";
        } else if (sw1.equals("0x64")) {
            statusMsg = "State of non-volatile memory unchanged (SW2=00, other values are RFU)";
        } else if (sw1.equals("0x66")) {
            statusMsg = "Reserved for security-related issues (not defined in this part of ISO/IEC 7816)";
        } else if (sw1.equals("0x6C")) {
            statusMsg = "Wrong length Le: SW2 indicates the exact length";
        } else if (sw1.equals("0x63") && sw2.startsWith("0xC")) {
            statusMsg = statusMessages.get(sw1).get("0xC");
        } else if (statusMessages.get(sw1) != null && statusMessages.get(sw1).get(sw2) != null) {
            statusMsg = statusMessages.get(sw1).get(sw2);
        } else {
            statusMsg = "Unknown error - " + sw1 + " - " + sw2;
        }

        return statusMsg;
    }
}
