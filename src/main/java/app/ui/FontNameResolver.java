/*
 * Returns the font name string resource for a FontConstants.FontStyle, read through the given
 * context. Resource values that start with the three-character prefix are decoded with the same
 * drop-prefix, Base64, reverse and XOR scheme as EncodedStringLoader; other values are returned as
 * they are.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class FontNameResolver {
    private static int stateIndex = 1;
    private static byte xorKey = 127;
    private static int counter;

    public static final String getFontName(FontConstants.FontStyle fontStyle, Context context) {
        int i;
        NullChecks.checkNotNullParameter(context, "");
        // A null style takes the same resource as the switch's default branch.
        if (fontStyle == null) {
            int i1 = counter + 11;
            stateIndex = i1 % 128;
            int i2 = i1 % 2;
            i = 2131887903;
        } else {
            // Six styles have their own resource. Any other FontStyle constant falls to default
            // and shares the null-style resource.
            switch (fontStyle) {
                case LIGHT:
                    i = 2131887901;
                    break;
                case SEMIBOLD:
                    i = 2131887904;
                    break;
                case BOLD:
                    i = 2131887899;
                    break;
                case MEDIUM:
                    i = 2131887902;
                    int i2 = stateIndex + 87;
                    counter = i2 % 128;
                    int i3 = i2 % 2;
                    break;
                case ARIAL_BOLD:
                    i = 2131887898;
                    break;
                case ITALIC:
                    i = 2131887900;
                    break;
                default:
                    i = 2131887903;
                    break;
            }
        }
        // The string comes from the caller's context, so that context's configuration picks the
        // resource variant.
        String string = context.getString(i);
        if ((string.startsWith("%-\"") ? 'C' : '\t') == 'C') {
            String string2 = string.substring(3);
            Object[] objArr = new Object[1];
            decodeBase64Xor(string2, objArr);
            string = ((String) objArr[0]).intern();
        }
        NullChecks.checkNotNullExpressionValue(string, "");
        return string;
    }

    private static void decodeBase64Xor(String str, Object[] objArr) {
        byte[] bArrDecode = Base64.decode(str, 0);
        byte[] bArr = new byte[bArrDecode.length];
        for (int i = 0; i < bArrDecode.length; i++) {
            // Output byte i is input byte length-1-i XORed with xorKey. For example, three decoded
            // bytes a, b, c come out as c^127, b^127, a^127.
            bArr[i] = (byte) (bArrDecode[(bArrDecode.length - 1) - i] ^ xorKey);
        }
        objArr[0] = new String(bArr, StandardCharsets.UTF_8);
    }
}
