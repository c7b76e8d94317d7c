package app.ui;

/** Byte-array helpers of the NFC passport reader: joining arrays and printing them as hex. */
public final class ByteArrays {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteArrays() {
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static byte[] append(byte[] a, byte b) {
        return concat(a, new byte[] {b});
    }

    /** "0A1B..." without separators. */
    public static String toHex(byte[] bytes) {
        return toHexString(bytes, false);
    }

    /** The bytes in hex, separated by spaces when spaced is set. */
    public static String toHexString(byte[] bytes, boolean spaced) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            if (spaced && i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }
}
