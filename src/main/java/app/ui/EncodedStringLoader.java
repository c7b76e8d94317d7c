/*
 * Loads string resources through the application instance and returns plain values unchanged. A
 * value that starts with the three-character prefix is decoded instead: the prefix is dropped, the
 * rest is Base64-decoded, the bytes are reversed and each is XORed with xorKey, and the result is
 * read as UTF-8 and interned.
 */
package app.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class EncodedStringLoader {
    private static int stateIndex = 1;
    private static byte xorKey = 127;
    private static int tempIndex;

    public static final String getDecodedString(int resId) {
        int i = tempIndex + 53;
        stateIndex = i % 128;
        String string;
        if ((i % 2 == 0 ? '`' : '\r') != '\r') {
            string = EIApplication.getInstance().getString(resId);
            boolean startsWith = string.startsWith("%-\"");
            int branch;
            try {
                // always throws ArithmeticException
                int trap = 69 / 0;
                branch = startsWith ? 12 : 94;
            } catch (Throwable th) {
                throw th;
            }
            if (branch != 12) {
                NullChecks.checkNotNullExpressionValue(string, "");
                return string;
            }
        } else {
            string = EIApplication.getInstance().getString(resId);
            if (!string.startsWith("%-\"")) {
                NullChecks.checkNotNullExpressionValue(string, "");
                return string;
            }
        }
        // substring(3) removes exactly the three prefix characters that were checked above.
        String string3 = string.substring(3);
        Object[] objArr = new Object[1];
        decodeBase64Xor(string3, objArr);
        String str = ((String) objArr[0]).intern();
        int i2 = tempIndex + 33;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        NullChecks.checkNotNullExpressionValue(str, "");
        return str;
    }

    public static final EIApplication getInstance() {
        EIApplication instance = EIApplication.getInstance();
        NullChecks.checkNotNullExpressionValue(instance, "");
        return instance;
    }

    private static void decodeBase64Xor(String str, Object[] objArr) {
        // Flag 0 is Base64.DEFAULT. Malformed input makes Base64.decode throw
        // IllegalArgumentException, which propagates to the caller.
        byte[] bArrDecode = Base64.decode(str, 0);
        byte[] bArr = new byte[bArrDecode.length];
        for (int i = 0; i < bArrDecode.length; i++) {
            // Output byte i comes from input byte length-1-i. For example, decoded bytes 0x41,
            // 0x42 become 0x42^0x7F = 0x3D and 0x41^0x7F = 0x3E.
            bArr[i] = (byte) (bArrDecode[(bArrDecode.length - 1) - i] ^ xorKey);
        }
        objArr[0] = new String(bArr, StandardCharsets.UTF_8);
    }
}
