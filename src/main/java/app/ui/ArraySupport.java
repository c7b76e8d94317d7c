package app.ui;

/**
 * Array helpers for the string utilities in ShapeFill.ShapeGroup.
 */
public final class ArraySupport {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ArraySupport() {
    }

    /** True for a null or zero-length array. */
    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }
}
