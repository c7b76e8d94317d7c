package com.cyvaren.mobile.sdk.nfc;

import android.util.Pair;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.card.ApduChannel;
import com.cyvaren.mobile.sdk.card.CardHelper;
import com.cyvaren.mobile.sdk.card.FileReadable;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Reads a whole file from the card: a 4-byte header to learn the length, then the body in chunks.
 */
public class BinaryFileReader implements FileReadable {
    
    private static final String TAG = "q";

    @Inject ApduChannel fileReader;

    @Inject CardHelper cardHelper;
    private int offset;
    private int fileLength;
    /**
     * Sent as a single byte, so it must stay at or below 255; 215 becomes 0xD7 after the cast.
     */
    private int chunkSize = 215;
    
    @Inject public BinaryFileReader() {}

    /*
     * Selects the file with the given id and returns its full contents.
     */
    @Override
    public byte[] readFile(byte[] id) {

        // Reset on every call because the instance keeps state between reads.
        offset = 0;
        fileLength = 0;

        
        // Address the appropriate file.
        fileReader.selectFile((byte) 0x02, (byte) 0x0c, id, (byte) 0x00, false);

        // Read the file in 2 steps - first the header, then the body...
        return concat(readHeader(), readBody());
    }

    private byte[] readBody() {
        byte[] body = new byte[] {};

        int lenToRead = fileLength;
        // For example, a fileLength of 500 reads 215, then 215, then 70.
        while (lenToRead > chunkSize) {
            body = concat(body, fileReader.readBinary(offsetBytes(offset),
                    (byte) chunkSize, true).getData());
            // Loop, read, add to body...
            lenToRead -= chunkSize;
            // Advances by the requested size, not by the bytes returned; a short answer here is
            // caught by the length check below.
            offset += chunkSize;
        }

        // ... finish with a short last read
        byte[] data = fileReader.readBinary(offsetBytes(offset),
                (byte) lenToRead, true).getData();
        offset += data.length;
        body = concat(body, data);

        if (fileLength != body.length) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("The file is not entirely read: expected: " + fileLength + " read: " + body.length));
        }

        return body;
    }

    /**
     * The 4 bytes read include the tag, but only the tag and length bytes are kept, so value bytes
     * read here are read again by readBody. If parseLength uses 2 bytes, offset becomes 3 and the
     * header is 3 bytes long.
     */
    private byte[] readHeader() {

        // Read the 4-byte header to get the length of the TLV file
        byte[] fileContent = fileReader.readBinary(offsetBytes(offset), (byte) 4,
                true).getData();

        Pair<Integer, Integer> length = cardHelper.parseLength(
                Arrays.copyOfRange(fileContent, 1, fileContent.length));

        // stash the result of (file) length and offset...
        fileLength = (int) length.first;
        offset += (int) length.second;
        offset++; // include the tag

        return Arrays.copyOfRange(fileContent, 0, offset);
    }

    // This returns the 16-bit offset as a byte[2], or null above 65535
    private byte[] offsetBytes(int offset) {

        byte[] offsetBytes = null;
        // Two bytes, high byte first; for example, 300 gives 0x01 0x2C.
        if (offset <= 255) // one byte
            offsetBytes = concat(toBytes((byte) 0x00), toBytes((byte) offset)); 
        else {
            if (offset <= 65535)
                offsetBytes = concat(
                        toBytes((byte) (offset >> 8)),
                        toBytes((byte) offset));
            else
                offsetBytes = null;
        }
        return offsetBytes;
    }
    
    // concatenate arrays
    private byte[] concat(byte[] a, byte[] b) {
        // When one side is null, the other array itself is returned rather than copied; both null
        // gives null.
        if(a == null) return b;
        if( b == null) return a;
        
        byte[] c = new byte[a.length + b.length];
        for (int i = 0; i < a.length + b.length; i++) {
            if (i < a.length)
                c[i] = a[i];
            else
                c[i] = b[i - a.length];
        }
        return c;
    }

    // Convert a byte, as a byte[] array with that single member... for concat()
    private byte[] toBytes(byte b) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        return bytes;
    }

}
