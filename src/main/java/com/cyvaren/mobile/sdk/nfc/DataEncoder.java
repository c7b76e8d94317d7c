package com.cyvaren.mobile.sdk.nfc;

import android.util.Pair;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import javax.inject.Inject;
import app.ui.ByteArrays;
import com.cyvaren.mobile.sdk.mrtd.CardHelper;

public class DataEncoder implements CardHelper {
    private static final String TAG = "i";

    @Inject
    public DataEncoder() {

    }

    /**
     * Encode data length for TLV
     */
    @Override
    public byte[] encodeLength(byte[] arr) {
        // Length rules: up to 127 in one byte; 128 to 255 as 0x81 plus one byte; 256 to 65535 as
        // 0x82 plus two big-endian bytes, so 300 gives 82 01 2C. Larger arrays throw.
        if (arr.length <= 127) {
            return new byte[] {(byte) arr.length};
        } else if (arr.length >= 127 && arr.length <= 255) {
            return ByteArrays.append(new byte[] {(byte) 0x81}, (byte) arr.length);
        } else if (arr.length >= 256 && arr.length <= 0xFFFF) {
            return ByteArrays.concat(new byte[] {(byte) 0x82}, ByteArrays.append(new byte[] {(byte) (arr.length >> 8)}, (byte) arr.length));
        } else {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("The value is too big, must be <= FFFF"));
        }
    }

    /**
     * Decodes a TLV length field
     *
     * @param arr
     * @return Pair<Integer, Integer> length and offset
     */
    @Override
    public Pair<Integer, Integer> decodeLength(byte[] arr) {
        // Returns the length and the offset at which the value starts: 2C gives (44, 1), 82 01 2C
        // gives (300, 3).
        Integer offset = 0;
        Integer length = 0;

        if (arr[0] <= (byte) 0x7F && arr[0] >= 0x00) {
            length = new Integer(arr[0] & 0xFF);
            offset = 1;
        } else if (arr[0] == (byte) 0x81) {
            length = new Integer(arr[1] & 0xFF);
            offset = 2;
        } else if (arr[0] == (byte) 0x82) {
            length = new Integer(((arr[1] << 8) & 0xFF00) | (arr[2] & 0xFF));
            offset = 3;
        }

        return new Pair<>(length, offset);
    }

    /**
     * Increment a byte array as if it was a number
     */
    @Override
    public byte[] incrementNumber(byte[] ssc) {
        // Bytes are read as an unsigned big-endian number. Example: 12 FF becomes 13 00, while FF
        // becomes 01 00, one byte longer.
        String hex = ByteArrays.toHexString(ssc, false);
        BigInteger integer = new BigInteger(hex, 16);
        integer = integer.add(new BigInteger("1"));
        integer.toString(16);
        byte[] result = toFixedLengthBytes(integer);
        if (result.length < ssc.length) {
            byte[] padded = new byte[ssc.length];
            System.arraycopy(result, 0, padded, ssc.length - result.length, result.length);
            result = padded;
        }
        return result;
    }

    /**
     * Pads data with 0x80 followed by zero bytes up to a multiple of the block size
     *
     * @param blockSize block size in bits
     */
    @Override
    public byte[] padIso9797(byte[] bytes, int off, int len, int blockSize) {
        // blockSize comes in bits, 64 for DES. The 0x80 marker is always written, so 8 input bytes
        // pad to 16 and an empty input pads to 80 followed by seven 00 bytes.
        blockSize = blockSize / 8;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(bytes, off, len);
        buf.write((byte) 0x80);
        while ((buf.size()) % blockSize != 0) {
            buf.write(0x00);
        }
        return buf.toByteArray();
    }

    /**
     * Removes the trailing zero bytes and the 0x80 padding constant
     */
    @Override
    public byte[] unpadIso9797(byte[] padded) {
        byte paddingConstant = (byte) 0x80;

        int end = padded.length - 1;
        // Trailing zeros are dropped first. The last non-zero byte must be the 0x80 marker, which
        // is left out of the result.
        while (0 <= end && padded[end] == 0x00) {
            end--;
        }

        if ((padded[end] & 0xff) != (paddingConstant & 0xff)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                                          new Exception("Expected constant 0x80, found 0x"));
        }

        byte[] bytes = new byte[end];
        System.arraycopy(padded, 0, bytes, 0, end);

        return bytes;

    }

    /***
     * Converts 2 bytes to an unsigned 16 bit number
     */
    @Override
    public int decodeShort(final byte[] array) {
        // The masks stop sign extension: FF FF gives 65535, 01 02 gives 258.
        return (array[0] << 8 & 0x0000FF00) | (array[1] & 0x000000FF);
    }

    /**
     * Converts the number to an unsigned byte array whose length is the bit length rounded up to whole bytes
     */
    private byte[] toFixedLengthBytes(BigInteger number) {

        // toByteArray adds a leading 00 sign byte when the bit length is a multiple of 8, so 0x80
        // becomes 00 80; that byte is skipped. Otherwise toByteArray already has the rounded-up
        // length and is returned as is.
        int target = ((number.bitLength() + 7) >> 3) << 3;
        byte[] src = number.toByteArray();

        if ((number.bitLength() % 8) != 0 &&
            (number.bitLength() / 8 + 1) == (target / 8)) {
            return src;
        }

        int start = number.bitLength() % 8 == 0 ? 1 : 0;
        int length = src.length - (number.bitLength() % 8 == 0 ? 1 : 0);

        byte[] dest = new byte[target / 8];
        System.arraycopy(src, start, dest, (dest.length - length), length);

        return dest;
    }

}
