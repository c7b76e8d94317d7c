/*
 * Holds one Android IsoDep tag and connects it on demand, applying a stored timeout of 40000 ms by
 * default whenever the tag is set or connected. A disabled flag makes getIsoDep return null, so
 * setTimeout skips the tag and getTimeout and getMaxTransceiveLength return 0. connect,
 * isConnected, close and transceive do not check that flag. setTag clears the flag, and the next
 * getIsoDep, isConnected or transceive call connects the new tag.
 */
package com.cyvaren.mobile.sdk.nfc;

import android.nfc.tech.IsoDep;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.nfcapi.IsoDepSession;
import com.cyvaren.mobile.sdk._internal.Log2;

import java.io.IOException;

import javax.inject.Inject;

@com.cyvaren.mobile.sdk._internal.dagger.a
public class NfcTagConnection implements IsoDepSession {

    private static final String TAG = "f";
    private IsoDep isoDep;
    private int timeout;
    private boolean disabled;

    @Inject
    public NfcTagConnection() {
        super();
        disabled = false;
        timeout = 40000;
    }

    @Override
    public IsoDep getIsoDep() {
        if (disabled) {
            return null;
        }

        // Connects first, so a caller gets either a connected IsoDep or a KmcRuntimeException with
        // KMC_NFC_TAG_CONNECT_ERROR.
        connect();

        return isoDep;
    }

    @Override
    public void setTag(IsoDep tag) {
        disabled = false;
        try {
            connect();
        } catch (RuntimeException e) {
            // The previous tag may have left the field (KmcRuntimeException from connect, or
            // SecurityException from isConnected on an out-of-date tag); it is replaced below.
        }
        if (tag != null) {
            tag.setTimeout(timeout);
        }
        isoDep = tag;
    }

    @Override
    public void connect() {
        if (isoDep != null) {
            if (!isoDep.isConnected()) {
                try {
                    isoDep.connect();
                    // The stored timeout is applied again after each successful connect.
                    isoDep.setTimeout(timeout);
                } catch (Exception e) {
                    Log2.error(TAG, e);
                    throw new KmcRuntimeException(ErrorInfo.KMC_NFC_TAG_CONNECT_ERROR, e);
                }
            }
        }
    }

    @Override
    public void close() {
        if (isoDep != null) {
            try {
                isoDep.close();
            } catch (Exception e) {
                Log2.error(TAG, e);
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_TAG_CONNECT_ERROR, e);
            }
        }
    }

    @Override
    public boolean isConnected() {
        if (isoDep != null) {
            // A failed connect throws here instead of returning false.
            connect();
            if (isoDep.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTimeout(int timeout) {
        // The value is kept even while disabled or without a tag, so setTag applies it to the next
        // tag.
        this.timeout = timeout;

        if (getIsoDep() != null) {
            getIsoDep().setTimeout(this.timeout);
        }
    }

    @Override
    public int getTimeout() {
        if (getIsoDep() != null) {
            return getIsoDep().getTimeout();
        } else {
            return 0;
        }
    }

    @Override
    public int getMaxTransceiveLength() {
        if (getIsoDep() != null) {
            return getIsoDep().getMaxTransceiveLength();
        } else {
            return 0;
        }
    }

    @Override
    public void disable() {
        disabled = true;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public ApduResponse transceive(CommandApdu commandApdu)
        throws IOException {
        // Requires a tag from setTag. An IOException from connect or transceive reaches the caller
        // unwrapped, and ApduProcessor.transmit wraps it.
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }

        byte[] bytes = isoDep.transceive(commandApdu.encode());
        return new ApduResponse(bytes);
    }
}
