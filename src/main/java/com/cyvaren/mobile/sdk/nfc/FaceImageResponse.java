/*
 * Parses a data group holding a face image and decodes it into an Android Bitmap. The TlvResponse
 * constructor skips the outer tag byte, reads its length and calls parse(). parse() walks the
 * nested tags in a fixed order and throws KmcRuntimeException at the first unexpected tag. The
 * image element's value goes to readImage, which steps a byte offset over fixed-size header fields
 * and per-landmark records and checks the leading signature. It then decodes the remaining bytes
 * as JPEG or JPEG 2000, chosen by a format code. getFaceImage wraps the stored bitmap.
 */
package com.cyvaren.mobile.sdk.nfc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gemalto.jp2.JP2Decoder;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Log2;

import java.util.Arrays;

public class FaceImageResponse extends TlvResponse {

    private static final String TAG = "o";
    
    /**
     * parse() runs inside the superclass constructor, before this initializer, so readImage starts
     * from the int default 0; the initializer then sets it to 0 again after parsing.
     */
    private int offset = 0;

    /**
     * Has no initializer, so the value stored during parse() in the superclass constructor is
     * kept.
     */
    private Bitmap _bitmap;
    
    /**
     * Byte patterns that detectImageFormat compares, as prefixes, against the image data at
     * offset.
     */
    private static final byte[] jpegSignature = new byte[]{(byte)0xff, (byte)0xd8, (byte)0xff, (byte)0xe0, 0x00, 0x10, 0x4a, 0x46, 0x49, 0x46};
    private static final byte[] jpegJfifPrefix = new byte[]{0x00, 0x00, 0x00, (byte) 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A};
    private static final byte[] jp2Signature = new byte[]{(byte)0xff, (byte)0x4f, (byte)0xff, (byte)0x51};
    private static final byte[] jp2Prefix = new byte[]{0x00, 0x00, 0x00, (byte) 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte)0x87, 0x0A};
    private static final byte[] jp2Suffix = new byte[]{(byte)0x0D, (byte)0x0A, (byte)0x87, 0x0A};
    
    /**
     * Parsing happens in the base constructor, so malformed data makes this constructor throw.
     */
    public FaceImageResponse(byte[] dataGroup) {
        super(dataGroup, 0x75);
    }

    @Override
    public void parse() {
        
        if(readTag() != 0x7F61) { // application tag number 1 constructed
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
        
        // Only the length is consumed, so the next readTag steps inside this constructed element
        // rather than past it.
        readLength();
        
        if(readTag() != 0x02) {
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
        
        byte[] imgNo = readValue();
        // Only the first byte of this value is taken, so it must hold at least one.
        requireBytes(imgNo, 1);
        byte imgNoByte = imgNo[0];

        if(readTag() != 0x7F60) { // application tag number 0 constructed
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
        
        readLength();
        
        if(readTag() != 0xA1) { // context-specific tag 1, constructed
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
        
        // Consumes and discards the whole element, leaving position on the image tag.
        readValue(); // skipped
        
        int imgTag = readTag();
        
        if(imgTag != 0x5F2E && imgTag != 0x7F2E) {
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
               "TagError InvalidResponse"));
        }
        
        // readImage indexes into this copy of the value, not into the TlvResponse buffer.
        byte[] data = readValue();
        readImage(data);
    }

    public Image getFaceImage() {
        return new Image(_bitmap);
    }

    private void readImage(byte[] data) {
        offset += 4; //Format Owner
        offset += 4; //Format Type
        offset += 4; //Length
        offset += 2; //Version Number
        offset += 4; //Length
        // The fields before the count take 4+4+4+2+4 = 18 bytes, so the count is bytes 18 and 19
        // and at least 20 bytes are needed.
        requireBytes(data, offset + 2);
        byte[] num = Arrays.copyOfRange(data, offset, offset + 2);
        int num_of_feature_points = cardHelper.toInt(num);
        Log2.debug(TAG, "Number of feature points: " + String.valueOf(num_of_feature_points));
        offset += 2; //Number of feature points
        offset += 1; //Gender
        offset += 1; //Eye color
        offset += 1; //Hair color
        offset += 3; //Feature mask
        offset += 2; //Expression
        offset += 3; //Pose Angle [yaw, pitch, roll]
        offset += 3; //Pose Angle Uncertainty
        // Each landmark takes 8 bytes; with no landmarks the offset here is 34, with 2 landmarks
        // it is 50.
        for (int i = 0; i < num_of_feature_points; i++) {
            offset += 8; // Skip 8 bytes per landmark.
        }
          
        requireBytes(data, offset + 2);
        // ++offset reads the byte one past the current offset: with no landmarks the code comes
        // from index 35 and offset ends at 36, and the check above guarantees both bytes exist.
        byte img_format = data[++offset];
        offset += 1;

        // Ten more header bytes follow, so with no landmarks the image starts at index 46, and
        // with 2 landmarks at 62.
        offset += 2; // Width.
        offset += 2; // Height.
        offset += 1; // Image depth.
        offset += 1; // Image Color Space.
        offset += 2; // Source Type.
        offset += 2; // Device Type.
          
        String format = formatFromCode(img_format & 0xFF);
        // Only ensures offset is not past the end; a zero-length image still passes this check.
        requireBytes(data, offset);
        // Throws unless the bytes at offset begin with one of the signature arrays; the decoder
        // below is picked from the format code instead.
        detectImageFormat(data);

        byte[] image = Arrays.copyOfRange(data, offset, data.length);

          // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded, so
          // _bitmap can be null without an exception.
          if (format.equalsIgnoreCase("JPEG")) {
              _bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
          } else {
              _bitmap = new JP2Decoder(image).decode();
          }
    }

    /**
     * Arrays.copyOfRange pads with zeros when the range runs past the end, so a short tail fails
     * to match instead of throwing; the earlier requireBytes keeps offset within the array.
     * Patterns are tried in order and the first match wins.
     */
    private String detectImageFormat(byte[] data) {
        if(Arrays.equals(Arrays.copyOfRange(data, offset, jpegSignature.length+offset), jpegSignature)) return "JPEG";
        if(Arrays.equals(Arrays.copyOfRange(data, offset, jpegJfifPrefix.length+offset), jpegJfifPrefix)) return "JPEG_2000";      
        if(Arrays.equals(Arrays.copyOfRange(data, offset, jp2Signature.length+offset), jp2Signature)) return "JPEG_2000";    
        if(Arrays.equals(Arrays.copyOfRange(data, offset, jp2Suffix.length+offset), jp2Suffix)) return "JPEG_2000";       
        if(Arrays.equals(Arrays.copyOfRange(data, offset, jp2Prefix.length+offset), jp2Prefix)) return "JPEG_2000"; 
          
        Log2.e(TAG, "TagError InvalidImageFormat");

        throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
            "TagError InvalidImageFormat"));
    }

    /**
     * end is exclusive and must lie in 0..data.length; for example, a 19-byte value with end 20
     * throws before any copy is attempted.
     */
    private void requireBytes(byte[] data, int end) {
        if (end < 0 || end > data.length) {
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
                    "TagError InvalidResponse"));
        }
    }

    /**
     * The caller masks with 0xFF, so a byte 0xFF arrives as 255 and the error message shows 255,
     * not -1.
     */
    private String formatFromCode(int imgFormat) {
        switch (imgFormat) {
            case 0:
                return "JPEG";
            case 1:
                return "JPEG_2000";
            default:
                Log2.e(TAG, "UnSupported Image Format");
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION,
                        new Exception("UnSupported Image Format: " + imgFormat));
        }
    }

}
