package app.ui;

/**
 * Scratch state shared by PinningErrorChecker's string decoding; callers hold lock while they use
 * index and length.
 */
final class StringDecoderState {
    static final Object lock = new Object();
    static int index;
    static int length;

    private StringDecoderState() {
    }
}
