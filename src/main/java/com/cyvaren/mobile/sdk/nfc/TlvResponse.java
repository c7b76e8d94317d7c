package com.cyvaren.mobile.sdk.nfc;

import android.util.Pair;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.card.CardHelper;
import com.cyvaren.mobile.sdk.card.Parseable;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Reader over one TLV buffer. Subclasses walk it with readTag, readLength and readValue from
 * parse(), which runs at the end of this constructor.
 */
public abstract class TlvResponse implements Parseable {
    
    private byte[] _data;
    private int tag;
    public byte[] payload = new byte[]{};
    protected CardHelper cardHelper;
    private int position;

    public TlvResponse(byte[] data, int tag) {
        this.tag = tag;
        _data = data;
        cardHelper = Injector.getInjector(AppContextProvider.getContext()).getCardHelper();
        // Starts after the one-byte outer tag; the tag argument is stored but not compared with
        // that byte.
        position = 1;
        readLength();
        payload =  Arrays.copyOfRange(_data, position, _data.length);
        // Runs before subclass field initializers, so subclass state set during parse must not be
        // re-initialized by its declarations.
        parse();
    }
    
    protected int readTag() {

        int res = 0;
        int tagSize = 1;
        ensureAvailable(1);
        // Low five bits all set mark a two-byte tag, e.g. a first byte 0x5F or 0x7F as in 5F1F or
        // 7F61. Other first bytes, such as 0x02 or 0xA1, are one-byte tags; longer tags are not
        // handled.
        if ((_data[position] & 0x1f) == 0x1f) {
            tagSize = 2;
            ensureAvailable(tagSize);
            res = cardHelper.toInt(Arrays.copyOfRange(_data, position, position + tagSize));
        } else {
            res = (_data[position] & 0xff);
        }

        position += tagSize;
        return res;
    }

    protected int readLength() {

        ensureAvailable(1);
        // Hands parseLength at most 4 bytes, or fewer near the end of the buffer.
        int noTaken = (position + 4 >= _data.length ? _data.length : (position + 4));
        Pair<Integer, Integer> pair = cardHelper.parseLength(Arrays.copyOfRange(_data,
                position, noTaken));

        // first is the decoded length; second is the number of bytes the length field used.
        int length = pair.first;
        int offset = pair.second;
        if (length < 0) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
        // Does not check that the value itself fits; readValue does.
        ensureAvailable(offset);
        position += offset;
        return length;
    }

    private void ensureAvailable(int count) {
        // Written as position > length - count so that a large count cannot overflow a sum.
        if (count < 0 || position < 0 || position > _data.length - count) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
    }

    protected byte[] readValue() {

        int length = readLength();
        ensureAvailable(length);
        byte[] res = Arrays.copyOfRange(_data, position, position + length);
        position += length;
        return res;
    }

    protected byte[] digest(String algorithm) {

        byte[] res = new byte[] {};

        // Hashes the whole buffer, including the outer tag and length. Names match without a
        // hyphen and ignore case; any other name yields an empty array, and a failing hash yields
        // null.
        if (algorithm.equalsIgnoreCase("SHA256")) {
            res = sha256(_data);
        } else if (algorithm.equalsIgnoreCase("SHA1")) {
            res = sha1(_data);
        }

        return res;
    }
    
    /**
     * Performs SHA-256 hashing algorithm on the given file Content and
     * generates a hash.
     * 
     * @param fileContent
     *            The bytes content for which hash has to be generated
     * @return byte array hash value, or null if hashing fails
     */
    public static byte[] sha256(byte[] fileContent) {
        byte[] hash = null;
    
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(fileContent);
            hash = messageDigest.digest();
        } catch (Exception e) {
        }
        return hash;
    }

    /**
     * Performs SHA-1 hashing algorithm on the given file Content and
     * generates a hash.
     * 
     * @param fileContent
     *            The bytes content for which hash has to be generated
     * @return byte array hash value, or null if hashing fails
     */
    public static byte[] sha1(byte[] fileContent) {
        byte[] hash = null;
    
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(fileContent);
            hash = messageDigest.digest();
        } catch (Exception e) {
        }
        return hash;
    }
    
    protected int getTag() {
        return tag;
    }

    public abstract void parse();

}
