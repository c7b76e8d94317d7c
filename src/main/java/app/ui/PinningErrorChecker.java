/*
 * Reports whether a throwable is an SSLPeerUnverifiedException whose message contains, in any
 * letter case, a marker string rebuilt at run time from a signed byte array. decodeString builds
 * the marker by mapping each input element through decodeTable and subtracting decodeShift. Both
 * of these come from initTables, so the static block must call initTables before the first decode.
 * decodeString passes its result back through a one-element Object array and keeps its loop
 * counters in StringDecoderState under that class's lock.
 */
package app.ui;

import android.text.TextUtils;
import android.view.KeyEvent;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PinningErrorChecker {
    /**
     * Character table indexed by the decoded positions; an index outside it throws
     * ArrayIndexOutOfBoundsException from decodeString.
     */
    private static char[] decodeTable;
    /**
     * charInput and byteInput choose decodeString's branch; byteInput is tested first, so with
     * both set by initTables the byte branch runs.
     */
    private static boolean charInput;
    private static boolean byteInput;
    private static int decodeShift;
    private static int flowShadow;
    /**
     * Marker decoded once in the static block and interned.
     */
    private static final String unverifiedMarker;
    private static int flowCounter;

    static {
        flowCounter = 1;
        // Must run before decodeString, which reads the decodeTable, decodeShift and input flags
        // set here.
        initTables();
        byte[] bArr = {-126, -125, -114, -115, -123, -120, -122, -119, -116, -117, -123, -117, -117, -123, -118, -119,
                -126, -124, -120, -121, -123, -122, -123, -124, -125, -126, -127};
        int offset = 127 - KeyEvent.normalizeMetaState(0);
        Object[] objArr = new Object[1];
        decodeString(bArr, null, null, offset, objArr);
        unverifiedMarker = ((String) objArr[0]).intern();
        int step = flowShadow + 5;
        flowCounter = step % 128;
        int stepParity = step % 2;
    }

    /**
     * Returns false for any other throwable type or a null message; a null throwable fails
     * checkNotNullParameter.
     */
    public static final boolean isUnverifiedPeerError(Throwable throwable) {
        try {
            int step = flowCounter + 9;
            flowShadow = step % 128;
            int stepParity = step % 2;
            Intrinsics.checkNotNullParameter(throwable, "");
            boolean isPeerUnverified = throwable instanceof SSLPeerUnverifiedException;
            boolean z = false;
            if (isPeerUnverified) {
                int step2 = flowCounter + 27;
                flowShadow = step2 % 128;
                int step2Parity = step2 % 2;
                String message;
                try {
                    // The message is fetched through reflection; a wrapping exception's cause is
                    // rethrown in its place, or the wrapper itself when it has no cause.
                    message = (String) Throwable.class.getMethod("getMessage", new Class[0]).invoke(throwable, new Object[0]);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                boolean matches;
                if (message != null) {
                    byte[] bArr = {-126, -125, -114, -115, -123, -120, -122, -119, -116, -117, -123, -117, -117, -123,
                            -118, -119, -126, -124, -120, -121, -123, -122, -123, -124, -125, -126, -127};
                    int offset = 127 - TextUtils.indexOf("", "", 0);
                    Object[] objArr = new Object[1];
                    decodeString(bArr, null, null, offset, objArr);
                    // Case-insensitive substring test, so the marker may appear anywhere in the
                    // message.
                    matches = StringsKt.contains(message, ((String) objArr[0]).intern(), true);
                } else {
                    matches = false;
                }
                if (matches) {
                    int step3 = flowCounter + 39;
                    flowShadow = step3 % 128;
                    int step3Parity = step3 % 2;
                    int step4 = flowCounter + 27;
                    flowShadow = step4 % 128;
                    int step4Parity = step4 % 2;
                    z = true;
                }
            }
            return z;
        } catch (Throwable th) {
            // Rethrows anything raised by the checks unchanged, checked or not, through the
            // generic cast.
            throw rethrowUnchecked(th);
        }
    }

    // Rebuilds an obfuscated string from the lookup table, reading the input backwards.
    private static void decodeString(byte[] bytes, int[] ints, char[] chars, int offset, Object[] objArr) {
        // index and length live in StringDecoderState rather than in locals, so the lock stops
        // concurrent decodes from overwriting each other's loop position.
        Object obj = StringDecoderState.lock;
        String str;
        synchronized (obj) {
            char[] cArr = decodeTable;
            int shift = decodeShift;
            if (byteInput) {
                char[] cArr2 = new char[StringDecoderState.length = bytes.length];
                StringDecoderState.index = 0;
                while (StringDecoderState.index < StringDecoderState.length) {
                    // Output is built back to front: element i of the result comes from input
                    // element length-1-i; byte values have offset added before the table lookup,
                    // while the char and int branches subtract it.
                    cArr2[StringDecoderState.index] = (char) (cArr[bytes[(StringDecoderState.length - 1) - StringDecoderState.index] + offset] - shift);
                    StringDecoderState.index++;
                }
                str = new String(cArr2);
            } else if (charInput) {
                char[] cArr3 = new char[StringDecoderState.length = chars.length];
                StringDecoderState.index = 0;
                while (StringDecoderState.index < StringDecoderState.length) {
                    cArr3[StringDecoderState.index] = (char) (cArr[chars[(StringDecoderState.length - 1) - StringDecoderState.index] - offset] - shift);
                    StringDecoderState.index++;
                }
                str = new String(cArr3);
            } else {
                char[] cArr4 = new char[StringDecoderState.length = ints.length];
                StringDecoderState.index = 0;
                while (StringDecoderState.index < StringDecoderState.length) {
                    cArr4[StringDecoderState.index] = (char) (cArr[ints[(StringDecoderState.length - 1) - StringDecoderState.index] - offset] - shift);
                    StringDecoderState.index++;
                }
                str = new String(cArr4);
            }
        }
        // The result is returned through objArr[0], which the caller then casts to String.
        objArr[0] = str;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Sets every decoding input; calling it again restores the same values.
     */
    static void initTables() {
        decodeShift = 279;
        charInput = true;
        byteInput = true;
        decodeTable = new char[]{'\u015a', '\u017c', '\u0189', '\u018b', '\u0180', '\u017d', '\u017a', '\u0178', '\u0137',
                '\u0187', '\u0185', '\u017e', '\u0183', '\u018c'};
    }
}
