package app.ui;

/**
 * Holds a fixed three-int array; getValues hands out that same array, not a copy.
 */
public final class ValueTable {
    private static final int[] values = new int[]{4, 17, 3};

    public static final int[] getValues() {
        return values;
    }
}
